/*
 * Keeps the version of a template library in a version.xml file in the library folder. The file
 * holds a library element with a directory element per folder, an etso element per template
 * folder and a file element per template file, each with a name, a path relative to the library
 * and a version. A new library starts at 1.0 (0.0 when it holds no template yet) with every entry
 * at 1.0; versioning it again raises the library version by one tenth, keeps the versions of the
 * entries already listed and gives new entries 1.0. A static flag tells the side bar whether the
 * library changed since it was last versioned, which enables its sync button.
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.logger.EasyTemplatingVersioningException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EasyTemplatingVersioning
{
    private static boolean enableSyncButton = false;

    public static boolean getEnableSyncButton()
    {
        return enableSyncButton;
    }

    public static void setEnableSyncButton(boolean enable)
    {
        enableSyncButton = enable;
    }

    public EasyTemplatingVersioning()
    {
    }

    /**
     * Writes or updates the version.xml of a library.
     *
     * @param libPath path of the library folder
     * @param isNew   true to start the versions over, false to raise the library version
     */
    public void startVersioning(String libPath, boolean isNew) throws EasyTemplatingVersioningException
    {
        File libDir = new File(libPath);
        File versionFile = new File(EasyTemplateUtil.findLibraryVersionFilePath(libPath));
        try
        {
            if (!libDir.isDirectory())
            {
                throw new IllegalArgumentException("Library folder not found: " + libPath);
            }
            Map<String, String> known = new HashMap<>();
            String libVersion = null;
            if (!isNew && versionFile.isFile() && versionFile.length() > 0)
            {
                Element root = read(versionFile);
                libVersion = root.getAttribute(EasyTemplatingWBConst.XML_VERSION_ATTRIBUTE);
                NodeList all = root.getElementsByTagName("*");
                for (int i = 0; i < all.getLength(); i++)
                {
                    Element e = (Element) all.item(i);
                    known.put(e.getTagName() + ":" + e.getAttribute(EasyTemplatingWBConst.XML_PATH_ATTRIBUTE),
                              e.getAttribute(EasyTemplatingWBConst.XML_VERSION_ATTRIBUTE));
                }
            }

            StringBuilder body = new StringBuilder();
            int templates = list(libDir, "", known, body, "  ");
            if (libVersion == null || libVersion.isEmpty())
            {
                libVersion = templates == 0 ? EasyTemplatingWBConst.EMPTY_LIB_DEFAULT_VERSION_NUMBER
                                            : EasyTemplatingWBConst.DEFAULT_VERSION_NUMBER;
            }
            else
            {
                libVersion = format(Double.parseDouble(libVersion) + 0.1);
            }

            try (Writer out = new OutputStreamWriter(new FileOutputStream(versionFile), StandardCharsets.UTF_8))
            {
                out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
                out.write("<" + EasyTemplatingWBConst.XML_LIBRARY_TAG + attr(EasyTemplatingWBConst.XML_NAME_ATTRIBUTE, libDir.getName())
                          + attr(EasyTemplatingWBConst.XML_VERSION_ATTRIBUTE, libVersion) + ">\n");
                out.write(body.toString());
                out.write("</" + EasyTemplatingWBConst.XML_LIBRARY_TAG + ">\n");
            }
        }
        catch (Exception e)
        {
            throw new EasyTemplatingVersioningException("Could not version library " + libPath, e);
        }
    }

    /**
     * @param pathOrLibName the path of a library folder, or the name of a library folder ("X_lib")
     *                      under the Simple or Complex Object home
     * @return the library version, or "versionFileNotFound" when the library has no version file
     */
    public String getLibVersion(String pathOrLibName) throws EasyTemplatingVersioningException
    {
        File versionFile = findVersionFile(pathOrLibName);
        if (versionFile == null)
        {
            return EasyTemplatingWBConst.VERSION_FILE_NOT_FOUND_ERROR;
        }
        try
        {
            return read(versionFile).getAttribute(EasyTemplatingWBConst.XML_VERSION_ATTRIBUTE);
        }
        catch (Exception e)
        {
            throw new EasyTemplatingVersioningException("Could not read " + versionFile, e);
        }
    }

    private static File findVersionFile(String pathOrLibName)
    {
        File direct = new File(EasyTemplateUtil.findLibraryVersionFilePath(pathOrLibName));
        if (direct.isFile() && direct.length() > 0)
        {
            return direct;
        }
        for (String home : new String[] { EasyTemplatingWBConst.ET_SO_FILES_HOME, EasyTemplatingWBConst.ET_CO_FILES_HOME })
        {
            File f = new File(EasyTemplateUtil.findLibraryVersionFilePath(home + File.separator + pathOrLibName));
            if (f.isFile() && f.length() > 0)
            {
                return f;
            }
        }
        return null;
    }

    /**
     * Writes an element per folder and file under dir, and returns the number of template files.
     */
    private static int list(File dir, String relPath, Map<String, String> known, StringBuilder out, String indent)
    {
        int templates = 0;
        File[] files = dir.listFiles();
        if (files == null)
        {
            return 0;
        }
        java.util.Arrays.sort(files);
        for (File f : files)
        {
            String path = relPath.isEmpty() ? f.getName() : relPath + "/" + f.getName();
            if (f.isDirectory())
            {
                boolean isTemplateDir = containsTemplate(f);
                String tag = isTemplateDir ? EasyTemplatingWBConst.XML_ETSO_TAG : EasyTemplatingWBConst.XML_DIRECTORY_TAG;
                out.append(indent).append('<').append(tag).append(attr(EasyTemplatingWBConst.XML_NAME_ATTRIBUTE, f.getName()))
                   .append(attr(EasyTemplatingWBConst.XML_PATH_ATTRIBUTE, path))
                   .append(attr(EasyTemplatingWBConst.XML_VERSION_ATTRIBUTE, versionOf(known, tag, path))).append(">\n");
                templates += list(f, path, known, out, indent + "  ");
                out.append(indent).append("</").append(tag).append(">\n");
            }
            else if (!f.getName().equals(EasyTemplatingWBConst.XML_VERSION_FILE))
            {
                if (f.getName().endsWith(".etso") || f.getName().endsWith(".etco"))
                {
                    templates++;
                }
                String tag = EasyTemplatingWBConst.XML_FILE_TAG;
                out.append(indent).append('<').append(tag).append(attr(EasyTemplatingWBConst.XML_NAME_ATTRIBUTE, f.getName()))
                   .append(attr(EasyTemplatingWBConst.XML_PATH_ATTRIBUTE, path))
                   .append(attr(EasyTemplatingWBConst.XML_VERSION_ATTRIBUTE, versionOf(known, tag, path))).append("/>\n");
            }
        }
        return templates;
    }

    private static boolean containsTemplate(File dir)
    {
        File[] files = dir.listFiles();
        if (files == null)
        {
            return false;
        }
        for (File f : files)
        {
            if (f.isFile() && (f.getName().endsWith(".etso") || f.getName().endsWith(".etco")))
            {
                return true;
            }
        }
        return false;
    }

    private static String versionOf(Map<String, String> known, String tag, String path)
    {
        String v = known.get(tag + ":" + path);
        return v == null || v.isEmpty() ? EasyTemplatingWBConst.DEFAULT_VERSION_NUMBER : v;
    }

    private static Element read(File f) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        Document doc = factory.newDocumentBuilder().parse(f);
        return doc.getDocumentElement();
    }

    private static String format(double version)
    {
        DecimalFormat df = new DecimalFormat(EasyTemplatingWBConst.XML_VERSION_DECIMAL_NUMBER_FORMAT, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return df.format(version);
    }

    private static String attr(String name, String value)
    {
        return " " + name + "=\"" + value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"";
    }
}
