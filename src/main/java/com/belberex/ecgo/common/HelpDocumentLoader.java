/*
 * Loads help or education text from the app's assets. loadDocument builds an asset path of the
 * form folder/name_lang.ext from the document type, selection, language code and file type, then
 * readAssetText reads that asset as UTF-8 into one string. When reading fails, a toast names the
 * file and "_" comes back in place of the text.
 */
package com.belberex.ecgo.common;

import android.content.Context;
import android.widget.Toast;

import com.belberex.ecgo.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class HelpDocumentLoader {

    public enum DocumentType {
        TERM_OF_USE,
        ECG_EDUCATION,
        WHAT_IS_AN_ECG,
        CARDIAC_ANATOMY
    }

    public enum FileType {
        FILE_TYPE_TXT,
        FILE_TYPE_HTML
    }

    public enum Language{
        LANG_VI,
        LANG_RU,
        LANG_EN,
    }


    private static String getExtension(FileType docType){
        String fileExtension;
        switch (docType) {
            case FILE_TYPE_TXT:
                fileExtension = ".txt";
                break;
            case FILE_TYPE_HTML:
                fileExtension = ".html";
                break;
            default: fileExtension = "";
        }
        return  fileExtension;
    }

    /**
     * Returns the path without language and extension. The selection index matters only for
     * ECG_EDUCATION, where it picks an entry of the education_documents array; the other types
     * ignore it.
     */
    private static String getDocumentBasePath(Context context, DocumentType docType, int selection){
        String docName;
        String docFolder;
        String docVersion = "";

        String[] educationPath  = context.getResources().getStringArray(R.array.education_documents);

        switch (docType) {
            case TERM_OF_USE:
                docFolder = "term" + File.separator;
                docName = "TermOfUse";
                docVersion = "_10102018";
                break;

            case WHAT_IS_AN_ECG:
                docFolder = "education" + File.separator;
                docName = "edu_descryption_whatisanecg";
                break;

            case CARDIAC_ANATOMY:
                docFolder = "education" + File.separator;
                docName = "edu_descryption_cardiacanatomy";
                break;

            case ECG_EDUCATION:
                docFolder = "education" + File.separator;
                // An index below 0 or past the end leaves the name empty, so the base is just the
                // folder: selection 5 on a three-entry array gives "education/".
                if(selection > -1 && educationPath != null && educationPath.length > 0 && selection < educationPath.length) {
                    docName = educationPath[selection];
                }else {
                    docName = "";
                }
                break;

            default:
                docFolder = "";
                docName = "";
        }

        // Example: WHAT_IS_AN_ECG gives "education/edu_descryption_whatisanecg", which
        // loadDocument extends with "_en" and ".html" for language en and FILE_TYPE_HTML.
        return docFolder + docName  + docVersion;

    }

    public static String loadDocument(Context context, String lang, DocumentType docType, FileType fType, int selection){

        String extension = getExtension(fType);
        // The language string is used exactly as passed, after an underscore, so it has to match
        // the asset file names.
        return readAssetText(context, getDocumentBasePath(context, docType, selection) + "_" + lang  + extension);
    }




    private static String readAssetText(Context context, String fileName) {


        BufferedReader reader = null;
        try {
            reader =
                    new BufferedReader(
                            new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));

            // do reading, usually loop until end of file reading
            StringBuilder builder = new StringBuilder();
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if(first){
                    first = false;
                }
                else {
                    // A newline goes before every line but the first, so the text has no trailing
                    // newline, and because readLine drops line endings, \r\n files come back with
                    // plain \n.
                    builder.append('\n');
                }

                builder.append(line);
            }

            return  builder.toString();
        } catch (IOException e) {
            if(context != null){
                Toast.makeText(context, context.getString(R.string.cannot_read_file) +  fileName, Toast.LENGTH_SHORT).show();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    if(context != null){
                        Toast.makeText(context, context.getString(R.string.cannot_close_file) +  fileName, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // Reached only after an IOException; callers receive "_" instead of document text.
        return "_";
    }

}
