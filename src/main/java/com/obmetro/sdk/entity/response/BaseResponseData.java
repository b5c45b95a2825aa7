/*
 * Parses a server reply into code, message, time, sign and a data object, and reports the outcome
 * to a BaseModel callback. Parsing runs inside the constructor: a non-zero code goes straight to
 * onError, while code 0 runs the subclass's parseData on the data object and then calls onSuccess.
 * Because of this, parseData and both callbacks run before any subclass constructor body finishes.
 * The deprecated validateSign rebuilds a digest from the data fields and compares it with the sign
 * value.
 */
package com.obmetro.sdk.entity.response;

import android.text.TextUtils;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.ParamMap;
import com.obmetro.sdk.model.BaseModel;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.helper.DigestHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class BaseResponseData {

	// 返回的响应码（0，正确）
    private int code = -1;
    
	// 返回的消息（内容）
    private String msg;
    
	// 当前时间
    private String time;
    
	// 签名
    private String sign; 

    // data
    private JSONObject dataJson;
    
    /**
     * May be null; parsing still fills the fields, but no one is notified.
     */
    private BaseModel callback;
    
    // 原始的数据
    private String rawResponse;
    
	public BaseResponseData(BaseModel callback, String rawResponse) {
		this.callback = callback;
		this.rawResponse = rawResponse;
		
		// Runs during construction, so a subclass field with an initializer would be reset after
		// this returns and would overwrite what parseData stored.
		parseBody(rawResponse);
	}
	
    private void parseBody(String rawResponse) {
        // Records whether a callback was already invoked, so that the catch block does not report
        // the same reply a second time.
        boolean answered = false;
        try {
            JSONObject bodyJson = new JSONObject(rawResponse);
            code = bodyJson.optInt("code", -1);
            msg = bodyJson.optString("msg", "");
            String subMsg = bodyJson.optString("sub_msg");
            dataJson = bodyJson.optJSONObject("data");
            // Any code other than 0 is an error, and a non-empty sub_msg replaces msg; for example
            // {"code":1001,"msg":"fail","sub_msg":"bad token"} gives OkError(1001, "bad token")
            // and parseData is never called.
            if (code != 0) {
                if (!TextUtils.isEmpty(subMsg)) {
                    msg = subMsg;
                }
                OkError error = new OkError(code, msg);
                OkLogger.e(error.toString());
                if (callback != null) {
                    answered = true;
                    callback.onError(error);
                }
                return;
            }

            // A code-0 reply with no data object still reaches onSuccess; parseData is skipped,
            // and time and sign stay null.
            if (dataJson != null) {
                time = dataJson.optString("time", "");
                sign = dataJson.optString("sign", "");
                parseData(dataJson);
            } else {
            	OkLogger.e("ResponseData  mDataJSON is null ");
            }
            if (callback != null) {
                answered = true;
                callback.onSuccess(this);
            }
        } catch (Exception e) {
            // Invalid JSON, or an exception from parseData, reaches onError as a network error
            // (-3000), as an unreadable reply does in BaseModel2. A callback's own exception ends
            // here too, and is not reported again.
            e.printStackTrace();
            if (callback != null && !answered) {
                callback.onError(new OkError(-3000, "网络异常"));
            }
        }
    }
    
	/**
	 * Called only on a code-0 reply with a non-null data object; any exception it throws becomes
	 * the -3000 error.
	 */
	protected abstract void parseData(JSONObject dataJson);
	
	public int getCode() {
		return code;
	}

	public JSONObject getDataJSON() {
		return dataJson;
	}

	public String getMsg() {
		return msg;
	}

	public String getRawResponse() {
		return rawResponse;
	}

	@Deprecated
	public String getSign() {
		return sign;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Returns true when there is no data object and false when sign is empty. Otherwise it takes
	 * every data key except sign, added through putIfNotEmpty, sorts the keys alphabetically,
	 * concatenates their values without separators, appends the fixed suffix, and compares the
	 * digest with sign; for example {b:"2", a:"1"} digests "12" plus the suffix.
	 */
	@Deprecated
	public boolean validateSign() {
        if (dataJson == null) {
        	OkLogger.e("the data of response is null, so no need to validate sign");
            return true;
        }
        if (TextUtils.isEmpty(sign)) {
            return false;
        }
        Iterator<String> iterator = dataJson.keys();
        ParamMap paramMap = new ParamMap();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!"sign".equals(key)) {
            	paramMap.putIfNotEmpty(key, dataJson.optString(key, ""));
            }
        }

        ArrayList<String> keys = new ArrayList<String>(paramMap.keySet());
        Collections.sort(keys);

        String signData = "";

        for (String key: keys){
        	signData += paramMap.get(key);
        }

        signData += "YOUR_SIGN_SALT";
        String computedSign = DigestHelper.signDigest(signData);
        boolean result = sign.equals(computedSign);
        OkLogger.d(result ? "validate sign successfully" : "validate sign failed");
        return result;
    }
}
