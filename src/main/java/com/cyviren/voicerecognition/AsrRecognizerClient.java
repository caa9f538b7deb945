/*
 * Keeps a contact grammar for the ASR engine built from the dictionary and avoids rebuilding it
 * when nothing has changed. A CRC32 of the dictionary is stored in default shared preferences
 * after each successful rebuild. Init compares the current checksum with the stored one to choose
 * between a rebuild and restoring the grammar file from its backup copy. The grammar file and its
 * backup are kept in step: a successful rebuild is copied to the backup, and a failed one is
 * replaced by the backup.
 */
package com.cyviren.voicerecognition;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.iflytek.asr.AsrService.AsrRecognizer;
import com.cyviren.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class AsrRecognizerClient extends AbstractRecognizerClient {

    private static final String TAG = "AsrRecognizerClient";

    public static final String GRAMMAR = "csearch";
    public static final String GRAMMAR_CONTACT_FILE_NAME = "contact_";
    public static final String GRAMMAR_CONTACT_BACKUP_FILE_NAME = "contact_.bk";
    private static final String ASR_CONTACT_NAME_RECOGNITION_DICTIONARY_CHECKSUM = "ASR_CONTACT_NAME_RECOGNITION_DICTIONARY_CHECKSUM";

    public AsrRecognizerClient(HashSet<String> dictionary) {
        super(dictionary);
    }

    @Override
    public void Init(Context context, IInitListener initListener,
                     String resourceDataDir) {
        super.Init(context, initListener, resourceDataDir);

        // The engine singleton becomes this client's recognizer and is given the context before
        // any grammar work.
        mRecognizer = AsrRecognizer.getInstance();
        ((AsrRecognizer) mRecognizer).setContext(context);

        // With no saved checksum the stored value defaults to 1, so a first Init rebuilds unless
        // the checksum equals 1.
        if (isDictionaryNeedUpdate(getChecksumValue(mDictionary))) {
            refresh(mDictionary, null);
        } else {
            File backupFile = new File(mDataPath + "/" + GRAMMAR_CONTACT_BACKUP_FILE_NAME);
            File recognitionFile = new File(mDataPath + "/" + GRAMMAR_CONTACT_FILE_NAME);

            // The unchanged dictionary reuses the backup grammar; if copying fails, for example
            // because the backup is missing, the grammar is rebuilt.
            if (!copyFile(backupFile, recognitionFile)) {
                refresh(mDictionary, null);
            }
        }

        // Runs only after the grammar files are settled; the listener is always told the init
        // succeeded.
        mRecognizer.Init(mContext, mDataPath);
        if (mInitListener != null) {
            mInitListener.onInitComplete(this, true);
        }
    }

    @Override
    public void refresh(HashSet<String> dictionary,
                        OnRefreshDataCompleteListener listener) {
        super.refresh(dictionary, listener);

        File backupFileForRollback = new File(mDataPath + "/" + GRAMMAR_CONTACT_BACKUP_FILE_NAME);
        File fileForWrite = new File(mDataPath + "/" + GRAMMAR_CONTACT_FILE_NAME);

        // Builds the grammar from mDictionary, which super.refresh has just replaced.
        boolean updated = ((AsrRecognizer) mRecognizer).updateContacts(GRAMMAR, mDictionary);
        if (updated) {
            copyFile(fileForWrite, backupFileForRollback);
        } else {
            // On failure the last good grammar is put back so recognition keeps working with the
            // old dictionary.
            copyFile(backupFileForRollback, fileForWrite);
        }

        // saving the checksum is the quickest way to tell later whether the
        // dictionary has changed and the recognition data needs an update. It is saved only
        // after a successful update, so a failed one is tried again at the next init.
        if (updated) {
            long checksum = getChecksumValue(mDictionary);
            SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor toSave = setting.edit();
            toSave.putLong(ASR_CONTACT_NAME_RECOGNITION_DICTIONARY_CHECKSUM, checksum);
            toSave.commit();
        }

        if (listener != null) {
            listener.onRefreshDataComplete();
        }
    }

    @Override
    public void StartRecognition(AbstractRecognizer.VoiceRecognizerCallback callback) {
        ((AsrRecognizer) mRecognizer).startRecognizing(callback, GRAMMAR);
    }

    private boolean isDictionaryNeedUpdate(long checkSum) {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
        long preChecksum = setting.getLong(ASR_CONTACT_NAME_RECOGNITION_DICTIONARY_CHECKSUM, 1);
        return preChecksum != checkSum;
    }

    /**
     * Concatenates every entry in the set's iteration order and hashes the platform-default bytes
     * with CRC32. For {"Ann","Bo"} the input is "AnnBo" or "BoAnn", depending on the order the set
     * yields.
     */
    private long getChecksumValue(HashSet<String> dictionary) {
        String strForDic = "";
        for (String nameTmp : dictionary) {
            strForDic += nameTmp;
        }
        byte[] bytes = strForDic.getBytes();
        Checksum checkSum = new CRC32();
        checkSum.update(bytes, 0, bytes.length);
        return checkSum.getValue();
    }

    /**
     * The buffer is sized from available(), so an empty source gives a zero-length buffer and an
     * empty destination, and the method still returns true. Only an IOException returns false.
     */
    private boolean copyFile(File src, File dest) {
        try {
            FileInputStream inputStream = new FileInputStream(src);
            FileOutputStream outputStream = new FileOutputStream(dest);

            byte[] buffer = new byte[inputStream.available()];
            int readSize = inputStream.read(buffer);
            while (readSize > 0) {
                outputStream.write(buffer, 0, readSize);
                readSize = inputStream.read(buffer);
            }

            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
            return false;
        }

        return true;
    }
}
