package app.api.requests;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.ResponseCallback;

public class AvatarUploadTask extends ApiRequestDialog {
    String fileName;
    /**
     * The endpoint is fixed. The file name is only stored here.
     */
    public AvatarUploadTask(Context context, ResponseCallback listener, String file) {
        super(context, listener, "https://server.example:8888/Api/user/ChangeAvatar");
        setMessage(getContext().getString(R.string.sending_avatar));
        fileName = file;
    }

    @Override
    public void showError(String title, String message) {
        // The callback hears of the failure before the dialog's own error handling runs.
        listener.onResponse(false,0,getResponse(),0);
        setMessage(getContext().getString(R.string.error_message)+message);
        super.showError(title, message);
    }

    @Override
    public void onSuccess() {
        listener.onResponse(true,0,getResponse(),0);
        Toast.makeText(getContext(), getContext().getString(R.string.updating_avatar_success), Toast.LENGTH_SHORT).show();
        super.onSuccess();
    }

    @Override
    public void start() {
        // An avatar file that can't be read fails here; sent, it would be an empty avatar reported as saved.
        if (readAvatarBytes(getContext(), fileName) == null) {
            showError(getContext().getString(R.string.an_error_occurred), getContext().getString(R.string.system_error));
        } else {
            super.start();
        }
    }

    @Override
    public void buildRequestBody() {
        // The file is read at start and here, when the body is built, so it must already be in the
        // AVATAR directory by then.
        String avatarBase64 = encodeAvatarBase64(getContext(), fileName);
        JSONObject params = new JSONObject();
        try {
            // If put throws, the key is left out and the body is sent as an empty JSON object.
            params.put("LINKIMAGE", avatarBase64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestBody = params.toString();
    }

    //------------------------------------ HELPER FUNCTIONS ----------------------------------------//

    public static byte[] readAvatarBytes(Context context, String fileName){
        // location to store file cache
        File filesDirectory = new File(context.getFilesDir(),"AVATAR");
        // create the storage directory if it does not exist
        if (!filesDirectory.exists()){
            // The directory is created so that later avatar reads and writes under it have a
            // parent.
            filesDirectory.mkdirs();
        }
        File avatarFile = new File(filesDirectory, fileName);
        // The buffer is sized from the file length. A file that is missing or can't be read gives
        // null, not the empty array.
        byte[] bytes = new byte[(int) avatarFile.length()];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(avatarFile));
            //read file into bytes[]
            buf.read(bytes,0,bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bytes;
    }

    public static String encodeAvatarBase64(Context context, String file){
        byte[] avatarBytes = readAvatarBytes(context, file);
        // Base64.DEFAULT breaks the output into lines of 76 characters, and that text goes into
        // the JSON field as is. A file that can't be read gives null, which leaves the field out.
        return avatarBytes == null ? null : Base64.encodeToString(avatarBytes, Base64.DEFAULT);
    }
}
