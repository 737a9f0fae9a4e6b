/*
 * Pairs an OS File with the Niagara BIFile for the same file, so code can move between the two
 * views. Both values are fixed in the constructor, there are no setters, and null is accepted
 * without checks.
 */
package com.honeywell.easytemplating.util;

import java.io.File;

import javax.baja.file.BIFile;

/**
 * This class will keep track for file mapping between OS and niagara path.
 */
public class FilePair
{
    private File osFile;
    private BIFile niagaraFile;
    
    /**
     * Class constructor
     * 
     * @param osFile the OS file
     * @param niagaraFile the niagara file
     */
    public FilePair(File osFile, BIFile niagaraFile)
    {
        this.osFile = osFile;
        this.niagaraFile = niagaraFile;
    }

    /**
     * @return the osFile
     */
    public File getOsFile()
    {
        return osFile;
    }

    /**
     * @return the niagaraFile
     */
    public BIFile getNiagaraFile()
    {
        return niagaraFile;
    }
}
