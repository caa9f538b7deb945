/*
 * Supplies English pronunciations to DictGenerator, using en07.dic as its base dictionary.
 * combinePhone splits an underscore-joined word into parts. It takes each part's phones from
 * getPhoneFromBaseMap, or from the PhonGenerator built on en07.fst when the base map has none.
 * Init must run before combinePhone, because it copies the model and creates mPhoneGenerator.
 */
package com.cyviren.sphinxandroid;

import android.content.Context;

import com.cyviren.log.ChineseUtils;
import com.cyviren.log.FileUtil;
import com.cyviren.log.Logger;

public class EnDict extends DictGenerator {

	public final static String WORD_SEPERATOR = "_";
    private final static String mBaseDict = "en07.dic";
	private PhonGenerator mPhoneGenerator;
	
    public EnDict(Context context) {
        super(context);
    }

	@Override
	public void Init(String path){
		super.Init(path);
		
		// The FST model is copied out of the assets so the native generator can open it by file
		// path.
		FileUtil.copyAsset(mContext, "en07.fst", path);
        mPhoneGenerator = new PhonGenerator(path + "/en07.fst");
	}

    @Override
    protected boolean IsValidWord(String word) {
        // The reassignment is local: the "+" characters are removed only for the check, and
        // combinePhone still splits the original string.
        word = word.replaceAll("\\+", "");
        boolean bIsValidEn = ChineseUtils.isEnglishWord(word);

        if (bIsValidEn) {
            // throw out abbreviations
            bIsValidEn = ChineseUtils.isAbbreviation(word)?false:true;
        }
        
        return bIsValidEn;
    }

    @Override
    protected String getBaseDict() {
        return mBaseDict;
    }

    @Override
    protected String getSeperator() {
        return "\t";
    }

    @Override
    protected String combinePhone(String encWord) {
        String phone = "";
        
        // A word that fails the check yields an empty string. For an encWord "a_b" that passes,
        // the result is phones(a) + " " + phones(b).
        if (IsValidWord(encWord)) {
            for (String singleWord : encWord.split(WORD_SEPERATOR)) {
                String singlePhone = getPhoneFromBaseMap(singleWord.trim());
         
                if (singlePhone == null || singlePhone.isEmpty()) {
                    // If it is not a single word phone, let's generate phone using FST
                    singlePhone = mPhoneGenerator.GenPhone(singleWord.trim());
                }
                
                if (phone.isEmpty()) {
                    phone += singlePhone;
                } else {
                    phone += " " + singlePhone;
                }
            }
        }

        if (phone.isEmpty()) {
            // An empty result is logged here and still returned.
            Logger.debug("EnDit", "Cannot build phone for word:" + encWord);
        }
        
        return phone;
    }
}
