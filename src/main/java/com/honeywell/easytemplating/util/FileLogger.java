/*
 * Writes the import warning log for etso files. It first creates the log directory and file if
 * they are missing, then rewrites the file with two sections, one for files skipped as duplicates
 * and one for files of invalid format. Each section has header text followed by one timestamped
 * line per file name. Every failure is reported through EasyTemplatingLogger and then swallowed,
 * so callers get no signal that the log was not written. today() gives a timestamp suited to
 * building log file names.
 */
package com.honeywell.easytemplating.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;

/**
 * This class is responsible for writing log files
 */
public final class FileLogger
{
    
    /**
     * Class constructor.
     */
    private FileLogger() {
        super();
    }

    public static void logEtsoImportWarnings(String logDir, String logFilePath, List<String> files, List<String> invalidFiles)
    {
        File logFile = null;
        try
        {   
            // mkdirs and createNewFile both return false when the target already exists, so a
            // rerun does not fail here. An IOException, for example from a missing parent path,
            // ends the method before anything is written.
            createLogDirectoryAndLogFile(logDir, logFilePath);
            logFile = new File(logFilePath);
        }
        catch (IOException e)
        {
            EasyTemplatingLogger.infoWithException("Error creating log file", e);
            return;
        }      
        
        // FileOutputStream is opened without append, so each call replaces the previous log
        // content with the latest import only.
        try (FileOutputStream fileOutputStream = new FileOutputStream(logFile))
        {
            // OutputStreamWriter uses the platform default charset. The close at the end flushes
            // the buffered text before try-with-resources closes the stream.
            BufferedWriter bufferWriter = new BufferedWriter(
                new OutputStreamWriter(fileOutputStream));
            writeFailedFiles(files, logFile, bufferWriter);
            // Sections are written in this order: duplicates first, then invalid formats.
            writeInvalidFileTypes(invalidFiles, logFile, bufferWriter);

            bufferWriter.close();
        }
        catch (FileNotFoundException fe)
        {
            EasyTemplatingLogger.infoWithException("FileLogger File not found", fe);
        }
        catch (IOException e)
        {
            EasyTemplatingLogger.infoWithException("FileLogger IOException", e);
        }
    }

    private static void writeFailedFiles(List<String> files, File logFile, BufferedWriter bufferWriter) 
    {
        String message = "Easy Templating import finished with warnings";
        String subMessage = "The following file(s) were not copied due to duplication";
        writeLogFile(files, bufferWriter, message, subMessage, logFile);
    }

    private static void writeInvalidFileTypes(List<String> files, File logFile, BufferedWriter bufferWriter) {
        // An empty message means this section starts with two blank lines, which separate it from
        // the duplicates section.
        String message = "";
        String subMessage = "The following file(s) were not copied due to invalid format";
        writeLogFile(files, bufferWriter, message, subMessage, logFile);
    }

    private static void writeLogFile(List<String> files, BufferedWriter bufferWriter, String message, String subMessage, File logFile) 
    {
        // The IOException is caught per section, so a write failure in the first section still
        // lets the second section be attempted.
        try {
            bufferWriter.write(message);
            bufferWriter.newLine();
            bufferWriter.newLine();
            bufferWriter.write(subMessage);
            bufferWriter.newLine();
            
            // An empty list writes only the headers. A null list throws NullPointerException,
            // which is not caught here.
            for (String line : files)
            {
                String warning = String.format("[%s] Warning : ", date());
                // The warning prefix already ends in a space and "%s %s" adds another. For
                // "a.etso" the line is "[yyyy-MM-dd HH:mm:ss] Warning :  a.etso", with two spaces
                // before the name.
                bufferWriter.write(String.format("%s %s", warning, line));
                bufferWriter.newLine();
            }
        } catch (IOException e) {
            EasyTemplatingLogger.infoWithException(
                String.format("Error write %s log file", logFile.getName()), e);
        }
    }

    private static String date() 
    {
        // A new SimpleDateFormat is made on each call, so no formatter instance, which is not
        // thread-safe, is ever shared between threads.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return date.format(new Date());
    }

    public static String today()
    {
        // Uses an underscore and hyphens instead of spaces and colons, so the result can go into a
        // file name, including on Windows where colons are not allowed.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
        return date.format(new Date());
    }

    private static void createLogDirectoryAndLogFile(String dirPath, String filePath) throws IOException
    {
        File logDirectory = new File(dirPath);
        // A false result from mkdirs is not checked. If the directory could not be made,
        // createNewFile below throws IOException instead.
        if (logDirectory.mkdirs())
        {
            EasyTemplatingLogger.info("etsoImportLog directory created");
        }
            
        File importLogFile = new File(filePath);
        // Creation is atomic and does not overwrite an existing file. An existing log is truncated
        // later, when the output stream opens it.
        if (importLogFile.createNewFile())
        {
            EasyTemplatingLogger.info(
                String.format("%s file created", importLogFile.getName()));
        }
    }
}
