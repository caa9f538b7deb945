/*
 * Adapts the static native recognizer bridge to the shared recognizer framework as a lazily
 * created singleton. Init registers a listener that routes native message codes into
 * handleAsrMessage, which starts or stops the voice recorder, collects results or reports a
 * timeout. The two-argument SetGrammar turns the words accepted by the contact-name checker into a
 * grammar of quoted alternatives and stores sanitized-to-original pairs in the contact database.
 * It also writes diagnostic files and a zip, then compiles the grammar natively. On a result,
 * low-confidence entries are dropped, names are mapped back through the database, and the list is
 * re-sorted before the framework callback.
 */
package com.cyviren.asr.easr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.cyviren.log.ContactNameDb;
import com.cyviren.log.FileUtil;
import com.cyviren.log.Logger;
import com.cyviren.log.ZipCompressor;
import com.cyviren.voicerecognition.AbstractRecognizer;
import com.cyviren.voicerecognition.RecognitionResult;
import com.cyviren.voicerecognition.RecognizerController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Wrapper for easr module
 */
public class AsrRecognizer extends AbstractRecognizer {

    private static final String TAG = "AsrRecognizer";

    public final static int RECOGNIZER_MSG_START_RECORD = 0x1000;
    public final static int RECOGNIZER_MSG_STOP_RECORD = 0x1001;

    public final static int RECOGNIZER_MSG_SPEECH_START = 0x1100;
    public final static int RECOGNIZER_MSG_SPEECH_END = 0x1101;
    public final static int RECOGNIZER_MSG_SPEECH_TIMEOUT = 0x1102;

    public final static int RECOGNIZER_MSG_RESULT = 0x2000;

    public final static int RECOGNIZER_MSG_RESPONSE_TIMEOUT = 0x3000;

    /**
     * Created by the first GetInstance call and returned by every later call.
     */
    private static AsrRecognizer asrInstance_ = null;

    /**
     * Created in Init; AddResult and SetGrammar both use it, so Init must run before either.
     */
    private ContactNameDb mDBHelper = null;

    /**
     * Passed to the native start; stays null until the two-argument Start is called.
     */
    private String mGrammarId = null;

    private Asr.OnAsrMessageListener mOnAsrMessageListener = new Asr.OnAsrMessageListener() {

        @Override
        public void onMessage(int msg) {
            handleAsrMessage(msg);// forwarding to class AsrRecognizer
        }
    };

    private AsrRecognizer() {
        mRecognizeTimeout = 10000;
    }

    public static AsrRecognizer GetInstance() {
        if (asrInstance_ == null) {
            asrInstance_ = new AsrRecognizer();
        }
        return asrInstance_;
    }

    /**
     * Receive message from native recognizer
     * @param msg message code from the native recognizer
     */
    public void handleAsrMessage(int msg) {
        // Codes not listed here fall to default and are ignored; the speech start, end and timeout
        // codes are only logged.
        switch (msg) {
            case RECOGNIZER_MSG_START_RECORD:
                Logger.debug(TAG, "RECOGNIZER_MSG_START_RECORD");
                if (GetVoiceRecord() != null)
                    GetVoiceRecord().startRecord();
                // The inherited pending-start flag is cleared only when the native side reports
                // that recording started, not when DoRecognize returns.
                mIsRecognizeStartPending = false;//complete recognition start
                break;
            case RECOGNIZER_MSG_STOP_RECORD:
                Logger.debug(TAG, "RECOGNIZER_MSG_STOP_RECORD");
                if (GetVoiceRecord() != null)
                    GetVoiceRecord().stopRecord();
                break;
            case RECOGNIZER_MSG_SPEECH_START:
                Logger.debug(TAG, "RECOGNIZER_MSG_SPEECH_START");
                break;
            case RECOGNIZER_MSG_SPEECH_END:
                Logger.debug(TAG, "RECOGNIZER_MSG_SPEECH_END");
                break;
            case RECOGNIZER_MSG_SPEECH_TIMEOUT:
                Logger.debug(TAG, "RECOGNIZER_MSG_SPEECH_TIMEOUT");
                break;
            case RECOGNIZER_MSG_RESULT:
                Logger.debug(TAG, "RECOGNIZER_MSG_RESULT");
                onResult();
                break;
            case RECOGNIZER_MSG_RESPONSE_TIMEOUT:
                Logger.debug(TAG, "RECOGNIZER_MSG_RESPONSE_TIMEOUT");
                // The override of onError below ignores this 9 and reports ERROR_NO_VOICE.
                onError(9);// timeout
                break;

            default:
                break;
        }
    }

    /**
     * Handle recognition result
     * @param r recognition result
     */
    public void AddResult(RecognitionResult r) {
        RecognitionResult newResult;

        // Maps a sanitized grammar word back to the original contact text stored by SetGrammar: if
        // "Mary-Ann" was stored as "Mary Ann", a result "Mary Ann" becomes "Mary-Ann" with the
        // same confidence. When findName gives null, the result is kept unchanged.
        String name = mDBHelper.findName(r.GetString());
        if (name != null) {
            newResult = new RecognitionResult(r.GetConfidence(), name);
        } else {
            newResult = r;
        }
        mRecognitionResult.add(newResult);
    }


    @Override
    public void Init(Context ctxt, String recognizerResDir) {
        Logger.debug(TAG, "Init");
        super.Init(ctxt, recognizerResDir);

        // The listener is set before native initialization so it is already in place when init
        // runs.
        Asr.setOnAsrMessageListener(mOnAsrMessageListener);

        Asr.init(ctxt.getFilesDir().getAbsolutePath());

        mDBHelper = new ContactNameDb(ctxt);
    }

    @Override
    public void OnAudioStop() {
    }

    @Override
    public void DoRecognize() {
        Logger.debug(TAG, "DoRecognize");
        // Passes mGrammarId, which is null if the two-argument Start was never called.
        Asr.startRecognize(mGrammarId);
    }

    @Override
    public void DoStop() {
        Logger.debug(TAG, "DoStop");

        // Has no native effect when recognition was not started, because Asr.stopRecognize checks
        // its own flag.
        Asr.stopRecognize();
    }

    @Override
    public void DoDestroy() {
        Logger.debug(TAG, "DoDestroy");

        Asr.release();

    }

    @Override
    public void PutAudio(byte[] frame, int length) {
        // Asr drops the frame unless recognition has started.
        Asr.writeAudioData(frame, length);
    }

    /**
     * Does nothing; use {@link #SetGrammar(String, HashSet)}.
     */
    @Override
    public void SetGrammar(String filename) {

    }

    /**
     * Builds the grammar from the given words and compiles it
     * @param filename the filename(not used)
     * @param words the words to recognize
     * @return always true
     */
    public boolean SetGrammar(String filename, HashSet<String> words) {
        ContactNameChecker contactNameChecker = new ContactNameChecker();
        HashSet<String> addedWords = new HashSet<String>();
        String wordStr = "";
        // grammar rules
        String grammar = "";
        // words added to the grammar
        String contactVa = "";

        int ruleIndex = 0;

        // HashSet iteration order is unspecified, so rule ids 300, 301, ... follow that order and
        // can differ between runs for the same set.
        for (String w : words) {
            // Every input word goes into this log text, including words later rejected or skipped
            // as duplicates.
            wordStr += "_@" + w + "@_\n";// keeps the original words

            if (contactNameChecker.isValidContactName(w)) {
                // Duplicates are matched case-insensitively, so "bob" after "Bob" is skipped and
                // the first spelling seen wins.
                if (addedWords.contains(w.toLowerCase())) {
                    continue;
                }
                String word = w;
                // Any character other than a letter or decimal digit, spaces included, triggers
                // this branch: "Mary-Ann" becomes "Mary Ann", while "Mary Ann" comes out unchanged
                // but is still stored in the database.
                if (w.matches(".*[^\\p{L}\\p{Nd}].*")) {
                    // replace characters other than letters and digits with spaces
                    word = w.replaceAll("[^\\p{L}\\p{Nd}]", " ");
                    if (addedWords.contains(word.toLowerCase())) {
                        continue;
                    }
                    // Stores the mapping that AddResult uses to restore the original text of a
                    // recognized word.
                    mDBHelper.insertContact(word, w);
                }

                contactVa += "_@" + word + "@_\n";

                if (ruleIndex != 0) {
                    grammar += "|";
                }
                // Alternatives are joined by | and each is tagged with 300 plus its position:
                // accepting "Ann" then "Bob" gives "Ann"!id(300)|"Bob"!id(301), later closed with
                // a semicolon.
                grammar += "\"" + word + "\"!id(" + (300 + ruleIndex) + ")";

                addedWords.add(word.toLowerCase());
                ruleIndex++;
            }
        }

        // terminate the grammar
        grammar += ";";

        // Platform version, device model and app version go into the first diagnostic file; if the
        // package lookup fails, the version line is left out and the error is logged.
        String appInfo = "Android Version: " + Build.VERSION.RELEASE + "\n";
        appInfo += "Phone Model: " + Build.MODEL + "\n";

        try {
            appInfo += "App Version: " + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        }

        // Four files are written in this fixed order (app info, all input words, accepted grammar
        // words, grammar text), zipped, then deleted, so only the zip remains.
        File appInfoFile = FileUtil.getExternalFile("carspirit/temp/va/0");
        File contactFile1 = FileUtil.getExternalFile("carspirit/temp/va/1");
        File contactFile2 = FileUtil.getExternalFile("carspirit/temp/va/2");
        File grammarFile = FileUtil.getExternalFile("carspirit/temp/va/3");
        writeFile(appInfoFile, appInfo);
        writeFile(contactFile1, wordStr);
        writeFile(contactFile2, contactVa);
        writeFile(grammarFile, grammar);
        List<File> files = new ArrayList<File>();
        files.add(appInfoFile);
        files.add(contactFile1);
        files.add(contactFile2);
        files.add(grammarFile);

        File zipFile = FileUtil.getExternalFile("carspirit/temp/va/c");
        ZipCompressor zc = new ZipCompressor(files, zipFile);
        zc.compress();
        for (int i = 0; i < files.size(); i++) {
            // 删除文件
            if (files.get(i).exists())
                files.get(i).delete();
        }

        // Writes three files named 0 to 2 under the temp folder, holding 10, 11 and 12.
        for (int i = 0; i < 3; i++) {
            File file = FileUtil.getExternalFile("carspirit/temp/" + i);
            writeFile(file, String.valueOf(10 + i));
        }

        // create the new grammar
        byte[] grammarBytes = grammar.getBytes();
        // With no accepted words the compiled grammar is just ";". getBytes uses the platform
        // default charset, so the byte count is passed rather than the string length.
        Asr.createGrammar(grammarBytes, grammarBytes.length);
        return true;
    }

    private void writeFile(File file, String content) {
        try {
            // Each call truncates and rewrites the file; close runs in finally even when write
            // fails, and any IOException, including a failure to open, is only logged.
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file));
            try {
                out.write(content);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Handle recognition result
     */
    @Override
    protected void onResult() {
        if (mVoiceRecord != null)
            mVoiceRecord.stopRecord();

        // Each result is read by index from the native side, and every one that passes the
        // threshold goes through AddResult into the inherited result list.
        int count = Asr.getResultCount();
        for (int index = 0; index < count; index++) {
            String recognizedWord = Asr.getResultText(index);
            int confidence = Asr.getResultConfidence(index);
            Logger.debug(TAG, "result: " + recognizedWord + "(" + confidence + ")");

            // removed invalid results with 0 or low confidence score(< 40)
            if (confidence >= 40) {
                AddResult(new RecognitionResult(confidence, recognizedWord));
            }
        }
        ReSortResult();
        // All native results are read before stopRecognize is called.
        Asr.stopRecognize();

        // If no result came back or every result was below the threshold, the callback gets
        // ERROR_NO_RESULT instead of an empty list.
        if (mRecognitionResult.isEmpty()) {
            // Calls super directly so that the override below, which would turn the code into
            // ERROR_NO_VOICE, is bypassed.
            super.onError(RecognizerController.ERROR_NO_RESULT);
        } else {
            super.onResult();
        }
    }

    @Override
    protected void onError(int err) {
        Logger.debug(TAG, "onError");
        if (mVoiceRecord != null)
            mVoiceRecord.stopRecord();

        // Stops native recognition before reporting, whatever the cause of the error.
        Asr.stopRecognize();
        // always report the same error code
        super.onError(RecognizerController.ERROR_NO_VOICE);
    }

    public void Start(VoiceRecognizerCallback callback, String grammarId) {
        Logger.debug(TAG, "Start");
        // Stored before delegating so the id is in place for the next DoRecognize.
        mGrammarId = grammarId;
        Start(callback);
    }

}
