/*
 * On each timer tick, reports the stored user to a status URL. Settings come from the Application,
 * which must implement HeartIntentInterface. An AES-encrypted token built from SharedPreferences
 * values is sent by GET, and each hex line of the reply may trigger a ReLogin broadcast. Timeout
 * or connect failures feed handlerError, whose ErrorCount can also trigger ReLogin; a fully read
 * reply restores the count to 20.
 */
package com.peldevia.paypkg.service;

import Decoder.BASE64Encoder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldevia.paypkg.FileOperate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HeartIntentService extends RecyclingService {
	public static final String ReLogin="com.peldevia.paypkg.service..relogin";
	public static final String ReLoginAuto="com.peldevia.paypkg.service.reLoginAuto";
	protected static final String name = "HeartIntentService";
	HeartIntentInterface heartIntentInterface;
	HeartIntentEntity heartEntity;
	
	String sharedPreferencesName;
	String userid;
	String usernum;
	String urlState;
	
	
	public HeartIntentService() {
		super(name);
	}

	@Override
	public void handlerWork() {
		Context contxt = getApplicationContext();
		if(!(contxt instanceof HeartIntentInterface))
		{
			Log.e(name, "Application not impl HeartIntentInterface Interface ");
			return;
		}
		heartIntentInterface = (HeartIntentInterface)contxt;
		heartEntity = heartIntentInterface.getHeartIntentEntity();
		if(null == heartEntity)
		{
			Log.e(name, "HeartIntentEntity is null");
			return;
		}
		
		sharedPreferencesName = heartEntity.sharedPreferencesName;
		userid = heartEntity.userid;
		usernum = heartEntity.usernum;
		urlState = heartEntity.urlState;
		
		String userName = FileOperate.sharePreGet(sharedPreferencesName, getApplicationContext(), userid);
		String userNum = FileOperate.sharePreGet(sharedPreferencesName, getApplicationContext(), usernum);
		String url = urlState;
		// With either preference missing, no request is made and no error is counted.
		if((null == userName)||(null == userNum))
		{
			return;
		}

		HttpURLConnection httpUrlConn = null;
		try {
			String aes = "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			aes = sdf.format(new Date());
			// The token's plaintext joins the usernum value, the userid value and the formatted
			// local time with '|'.
			aes = FileOperate.sharePreGet(sharedPreferencesName, getApplicationContext(), usernum) + "|" + FileOperate.sharePreGet(sharedPreferencesName, getApplicationContext(), userid) + "|" + aes;
			aes = Encrypt(aes,"YOUR_AES_KEY_16B","1234567890abcdef");
			aes = aes.replace("+", "%2B");
			aes = aes.replace("/", "%2F");
			aes = aes.replace("=", "%3D");

			// Offline ticks return before connecting, so they neither call handlerError nor reset
			// ErrorCount.
			if(!FileOperate.isNetworkAvailable(getApplicationContext()))
				return;
			httpUrlConn = (HttpURLConnection)new URL(url+URLEncoder.encode(aes, "UTF-8")).openConnection(); 
			httpUrlConn.setRequestMethod("GET");
			httpUrlConn.setDoOutput(true);
			httpUrlConn.setDoInput(true);
			httpUrlConn.setUseCaches(false);
			httpUrlConn.setConnectTimeout(5000);
			
			BufferedReader bufferReader = new BufferedReader(new InputStreamReader(httpUrlConn.getInputStream())); 
			String str_Temp;
			// A non-hex line throws NumberFormatException into the catch below, ending the read
			// before ErrorCount is reset.
			while (null != (str_Temp = bufferReader.readLine())) {
				handlerResponseOk(str_Temp);
			}
			ErrorCount = 20;
			httpUrlConn.getInputStream().close();
		}
		catch (Exception e) {
			// Only exceptions whose text mentions Timeout or Connect are counted; others are just
			// printed.
			if((e.toString().contains("Timeout")) || (e.toString().contains("Connect")))
			{
				handlerError(new Exception("服务连接超时"));
			}
			e.printStackTrace();
			if (httpUrlConn != null) {
				try {
					if (httpUrlConn.getOutputStream() != null) {
						httpUrlConn.getOutputStream().close();
					}
					if (httpUrlConn.getInputStream() != null) {
						httpUrlConn.getInputStream().close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				httpUrlConn.disconnect();
			}

		}
	}

	// Each response line is a hex status word; re-login is requested when the
	// top two bits are clear and bits 12-13 equal 0x2000.
	private void handlerResponseOk(String str_Response) {
		String str_Temp = str_Response;
		int data = Integer.valueOf(str_Temp, 16);
		// Example: the line "2000" gives 0x2000, passes both tests and broadcasts ReLogin; "3000"
		// fails the second test and does nothing.
		if( (data & 0xc000) != 0)
		{
			
		}
		else if( (data & 0x3000) != 0x2000)
		{
			
		}
		else
		{
			sendBroadcast(new Intent(ReLogin));
		}
	}

	
	int ErrorCount = 20;
	@Override
	public void handlerError(Exception e) {
		// Each call changes the count by -1 when the network is reported unavailable and by 0
		// otherwise, because the increment below undoes the decrement. Starting from 20, the 21st
		// uncompensated call drops it to -1 and broadcasts ReLogin. Every later call broadcasts
		// again until a full reply resets the count.
		ErrorCount--;
		if(ErrorCount < 0)
			sendBroadcast(new Intent(ReLogin));
	    if(FileOperate.isNetworkAvailable(getApplicationContext()))
	        ErrorCount++;
	}

	public static String Encrypt(String encData, String secretKey, String vector) throws Exception {
	    // Returns null instead of encrypting when the key is not exactly 16 characters.
	    if (secretKey == null || secretKey.length() != 16 ) {
	        return null;
	    }
	    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	    byte[] raw = secretKey.getBytes();
	    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	    IvParameterSpec iv = new IvParameterSpec(vector.getBytes());

	    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

	    byte[] encrypted = cipher.doFinal(encData.getBytes("utf-8"));

		BASE64Encoder base = new BASE64Encoder();

		// PKCS5 padding rounds the ciphertext up to a 16-byte multiple; for example, 30 input
		// bytes become 32, which Base64 renders as 44 characters.
		return base.encode(encrypted);
	}

}
