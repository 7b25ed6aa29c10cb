/*
 * Wraps the Encrypt and Decrypt helpers with one fixed key taken as UTF-8 bytes. Any exception
 * they raise turns into a null result after its stack trace is printed.
 */
package com.zenvatix.quickrank.Handler;

import android.util.Base64;

import com.google.gson.Gson;
import com.zenvatix.quickrank.Config.Secure.Decrypt;
import com.zenvatix.quickrank.Config.Secure.Encrypt;
import com.zenvatix.quickrank.Model.ResponseModel;
import com.zenvatix.quickrank.Model.SecureData;

import java.io.IOException;

import okhttp3.ResponseBody;

public class EncrDencrHandler {

    /**
     * Returns null if Encrypt throws.
     */
    public String getEncrypt(String data){
        try {
            data = Encrypt.encrypt("YOUR_32_BYTE_ENCRYPTION_KEY_HERE".getBytes("UTF-8"), data);
        }catch (Exception e){
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    public String getDecrypt(String data){
        // the payload is Base64-encoded JSON holding iv, value and mac
        String json = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
        // The decoded JSON is mapped onto SecureData so that its iv, value and mac can be passed
        // to Decrypt separately.
        SecureData sdata = new Gson().fromJson(json, SecureData.class);
        try {
            data = Decrypt.decrypt("YOUR_32_BYTE_ENCRYPTION_KEY_HERE".getBytes("UTF-8"), sdata.iv, sdata.value, sdata.mac);
        }catch (Exception e){
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /** A refused reply carries the same {"stream": ...} body as a successful one, in its error body. */
    public String getDecryptError(ResponseBody errorBody) throws IOException {
        // ResponseBody.string() reads the error body once. The stream field is then pulled out and
        // decrypted the same way as a successful reply.
        return getDecrypt(new Gson().fromJson(errorBody.string(), ResponseModel.class).getStream());
    }
}
