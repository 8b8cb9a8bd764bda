/*
 * Static text-file helpers with no shared state. writeFile and readFile use the app's private file
 * storage through the given Context. readFileFromAsset reads from the asset folder through
 * App.getContext(). Errors are logged and never thrown: readFile then returns an empty string, and
 * readFileFromAsset returns null.
 */
package com.obtanex.royal.main;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obtanex.royal.main.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHandler
{

    /**
     * Overwrites the private app file with the data as UTF-8. Errors are logged and not thrown, so
     * callers cannot tell whether the write failed. The file is closed either way.
     */
    public static void writeFile(@NonNull Context context, @NonNull String fileName, @NonNull String data)
    {
        try
        {
            FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try
            {
                fileOutputStream.write(data.getBytes("UTF-8"));
            }
            finally
            {
                fileOutputStream.close();
            }
        }
        catch (FileNotFoundException e)
        {
            Logger.log("Loi khi write file, khong tim thay file-name: " + fileName);
        }
        catch (IOException e)
        {
            Logger.log("Loi khi write file: " + fileName + ", gap phai IOException");
        }
    }

    /**
     * Returns an empty string when the file is missing or empty. After an IOException, it returns
     * whatever was appended before the error.
     */
    public static String readFile(@NonNull Context context, @NonNull String fileName)
    {
        String retVal = "";
        try
        {
            FileInputStream fileInputStream = context.openFileInput(fileName);
            // The buffer is sized from available(). Each read that does not return -1 appends the
            // whole decoded buffer, so a file read in one call is decoded exactly once.
            int sizeAvai = fileInputStream.available();
            if (sizeAvai > 0)
            {
                byte[] buffer = new byte[sizeAvai];
                while (fileInputStream.read(buffer) != -1)
                {
                    retVal += new String(buffer, "UTF-8");
                }
            }
            fileInputStream.close();
        }
        catch (FileNotFoundException e)
        {
            Logger.log("Loi khi read file, khong tim thay file-name: " + fileName);
        }
        catch (IOException e)
        {
            Logger.log("Loi khi read file: " + fileName + ", gap phai IOException");
        }

        return retVal;
    }

    /**
     * Read a UTF-8 file
     * @param inputFile   path to file was saved in asset folder
     * @return  String data read from file
     */
    public static String readFileFromAsset(String inputFile)
    {
        // Stays null when the asset cannot be opened or read, so callers must handle null.
        String retVal = null;
        AssetManager assetManager = App.getContext().getAssets();
        InputStream inputStream = null;

        try
        {
            inputStream = assetManager.open(inputFile);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            // Reads in 10000-byte chunks and copies only len bytes each pass. Example: a
            // 25000-byte asset is read as 10000, 10000 and 5000 bytes. Decoding once at the end
            // keeps multi-byte UTF-8 characters that straddle a chunk boundary intact.
            byte[] bytes = new byte[10000];
            int len;
            while ((len = inputStream.read(bytes)) > 0)
            {
                byteStream.write(bytes, 0, len);
            }

            retVal = new String(byteStream.toByteArray(), "UTF-8");
        }
        catch (IOException e)
        {
            Log.e("App.java", e.toString());
        }
        finally
        {
            // Closing happens in finally, so the stream is released even after a read error; a
            // failure to close is only logged.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    Log.e("App.java", e.toString());
                }
            }
        }

        return retVal;
    }
}
