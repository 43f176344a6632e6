package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.constants.BaseConstants;
import com.evravan.core.contract.AppLogTree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

import org.apache.commons.io.FileUtils;

/**
 * This class responsible for physical location of execution logs.
 *
 */
public final class DataLogTree implements AppLogTree {

    protected RandomAccessFile logFile;
    protected long readPosition = 0;
    protected String keyName = "";

    /**
     * Constructor. Creates/opens text file with specified name
     * <p>
     * If file not exist, it will create a new file with specified name
     * </p>
     * @param startClean indicates whether an existing log tree file should be deleted before opening
     */
    public DataLogTree(String keyName, boolean startClean) throws AppException {
        String filename = "";
        File directory = null;
        File file = null;
        boolean exist;

        try {
            // create directory if not already exist
            directory = new File(BaseConstants.DOC_ROOT + "/EXECUTION_LOGS/LOG_TREES/");
            if (!directory.exists()) {
                // mkdir creates only the last directory; if EXECUTION_LOGS is missing it fails
                // silently and opening the file throws.
                directory.mkdir();
            }
            // opens file
            filename = keyName + ".json";
            this.keyName = keyName;
            // in case log tree should be cleaned
            if (startClean) {
                file = new File(directory, filename);
                // delete file if it already exist
                exist = file.exists();
                if (exist) {
                    FileUtils.deleteQuietly(file);
                }
            }
            // Mode rw creates the file if absent and otherwise keeps existing content, which write
            // then appends to.
            logFile = new RandomAccessFile(new File(directory, filename), "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new AppException(e);
        }
    }

    /**
     * retrieve content of this tree as a String
     * @return log tree as a String
     */
    @Override
    public String read() {
        byte[] buffer = null;
        String logTree = null;

        try {
            logFile.seek(0);
            // create a buffer of proper size to read value
            buffer = new byte[Integer.parseInt(String.valueOf(logFile.length()))];
            logFile.readFully(buffer);

            // Decodes with the platform default charset.
            logTree = new String(buffer);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return logTree;
    }

    /**
     * Write the specified log tree end of current file
     * @param logTree log tree as a String (json object)
     */
    @Override
    public void write(String logTree) {
        try {
            // move file pointer to end of the file
            logFile.seek(logFile.length());
            // writeBytes keeps only the low byte of each char, so non-Latin-1 text is altered.
            logFile.writeBytes(logTree);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Close the file
     */
    @Override
    public void close() {
        try {
            logFile.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
