/*
 * Wraps the app's account REST calls: fetching the licence agreement, registering, loading and
 * editing the signed-in user's profile, uploading an avatar image and setting a picture, and
 * requesting a password reset. Each public method checks its input locally and builds an InputBean
 * with query parameters or a JSON body, plus a bearer Authorization header taken from TokenStore's
 * access token. It then hands the bean to HttpClient with an anonymous SampleHttpResponseListener
 * that maps HttpClient's callbacks onto the caller's SampleResponseListener1 start, success, fail
 * and finish calls. TokenStore is the shared state: it supplies the token and the cached User,
 * fetchUserInfo replaces that User, and saveUserInfo compares new values against it.
 */
package cn.pritenia.Meiye.model.user;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Badges;
import cn.pritenia.Meiye.entity.AccessTokenEntity;
import cn.pritenia.Meiye.entity.ConfirmAvatarResponse;
import cn.pritenia.Meiye.entity.Eula;
import cn.pritenia.Meiye.entity.Field;
import cn.pritenia.Meiye.entity.Picture;
import cn.pritenia.Meiye.entity.RegisteResponse;
import cn.pritenia.Meiye.entity.UND;
import cn.pritenia.Meiye.entity.UploadAvararRespon;
import cn.pritenia.Meiye.entity.User;
import cn.pritenia.Meiye.entity.UserData;
import cn.pritenia.Meiye.entity.businessexception.RegisteExcepionResponse;
import cn.pritenia.Meiye.model.JsonFieldParser;
import cn.pritenia.Meiye.model.auth.LoginApi;
import cn.pritenia.Meiye.model.auth.TokenStore;
import cn.pritenia.Meiye.model.internet.HttpClient;
import cn.pritenia.Meiye.model.internet.bean.InputBean;
import cn.pritenia.Meiye.model.internet.exception.BusinessException;
import cn.pritenia.Meiye.model.internet.exception.HttpResponseException;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleHttpResponseListener;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.AgentApplication;
import cn.pritenia.Meiye.utils.FormatUtil;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.utils.UnicodeUnescapeReader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.entity.StringEntity;

public class UserModel {
	/**
	 * Each constant carries the code sent as the first value of field_sex; saveUserInfo compares
	 * getGender() with the stored code as a string.
	 */
	public static enum Gender {
		MALE("1"), FEMALE("2"), UNKNOWN("0");
		private String code;
		private Gender(String code) {
			this.code = code;
		}
		public String getGender() {
			return code;
		}
	};
	
	/**
	 * Reads scalar keys directly: getString gives null for a missing key, and
	 * getLongValue/getIntValue give 0. Structured keys go through JsonFieldParser with a target
	 * type. A malformed string makes JSON.parseObject throw, which fetchUserInfo catches.
	 */
	public static User parseUser(String object2json) {
		com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(object2json);
		User user = new User();
		user.setUid(jsonObject.getString("uid"));
		user.setName(jsonObject.getString("name"));
		user.setMail(jsonObject.getString("mail"));
		user.setTheme(jsonObject.getString("theme"));
		user.setSignature(jsonObject.getString("signature"));
		user.setSignature_format(jsonObject.getString("signature_format"));
		user.setCreated(jsonObject.getLongValue("created"));
		user.setAccess(jsonObject.getString("access"));
		user.setLogin(jsonObject.getLongValue("login"));
		user.setStatus(jsonObject.getString("status"));
		user.setTimezone(jsonObject.getString("timezone"));
		user.setLanguage(jsonObject.getString("language"));
		user.setPicture(JsonFieldParser.getJsonValue(jsonObject, "picture", Picture.class));
		user.setData(JsonFieldParser.getJsonValue(jsonObject, "data", UserData.class));
		user.setUuid(JsonFieldParser.getJsonValue(jsonObject, "uuid", String.class));
		user.setRoles(JsonFieldParser.getJsonValue(jsonObject, "roles", Map.class));
		user.setField_weixinopenid(JsonFieldParser.getJsonValue(jsonObject, "field_weixinopenid", Field.class));
		user.setField_weixinid(JsonFieldParser.getJsonValue(jsonObject, "field_weixinid", Field.class));
		user.setField_weixinsubscription(JsonFieldParser.getJsonValue(jsonObject, "field_weixinsubscription", Field.class));
		user.setField_weixinunionid(JsonFieldParser.getJsonValue(jsonObject, "field_weixinunionid", Field.class));
		user.setField_nickname(JsonFieldParser.getJsonValue(jsonObject, "field_nickname", Field.class));
		user.setField_sex(JsonFieldParser.getJsonValue(jsonObject, "field_sex", Field.class));
		user.setField_city(JsonFieldParser.getJsonValue(jsonObject, "field_city", Field.class));
		user.setField_province(JsonFieldParser.getJsonValue(jsonObject, "field_province", Field.class));
		user.setField_country(JsonFieldParser.getJsonValue(jsonObject, "field_country", Field.class));
		user.setField_mobile(JsonFieldParser.getJsonValue(jsonObject, "field_mobile", Field.class));
		user.setField_avatar(JsonFieldParser.getJsonValue(jsonObject, "field_avatar", Field.class));
		user.setField_realname(JsonFieldParser.getJsonValue(jsonObject, "field_realname", Field.class));
		user.setRealname(jsonObject.getString("realname"));
		user.setBadges_all(JsonFieldParser.getJsonValue(jsonObject, "badges_all", Map.class));
		user.setBadges_count(jsonObject.getIntValue("badges_count"));
		// The anonymous TypeReference subclass keeps the generic type Map<String, Badges>, so the
		// values are built as Badges objects rather than left as plain maps, as Map.class gives
		// for roles and badges_all.
		user.setBadges(JsonFieldParser.getJsonValue(jsonObject, "badges", new TypeReference<Map<String, Badges>>() {}));
		return user;
	}
	
	/**
	 * Sends a GET with no parameters and expects a JSON array of Eula objects; only the first
	 * element reaches the listener.
	 */
	public void fetchEula(final SampleResponseListener1 listener) {
		HttpClient.get("https://m.app-service.example/rest/eula", null, new SampleHttpResponseListener() {

			@Override
			public void onStart() {
				listener.onRequestStart();
			}

			@Override
			public void onSuccess(String content) {
				List<Eula> eulas = JSON.parseArray(content, Eula.class);
				// An empty array "[]" or an unparsable null result becomes a failure with the
				// retry message, so callers never receive a null Eula; for "[{...},{...}]" only
				// the first entry is delivered.
				if (eulas == null || eulas.isEmpty()) {
					ResponseException exception = new ResponseException();
					exception.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
					listener.onRequestFail(exception);
				} else {
					Eula eula = eulas.get(0);
					listener.onRequestSuccess(eula);
				}
			}

			@Override
			public void onHttpException(HttpResponseException he) {
				listener.onRequestFail(he);
			}

			@Override
			public void onBusinessException(BusinessException be) {
				listener.onRequestFail(be);
			}

			@Override
			public void onOtherException(Throwable t) {
				// Any other Throwable from HttpClient is wrapped so the caller sees the same retry
				// message as for an empty list.
				ResponseException exception = new ResponseException(t);
				exception.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
				listener.onRequestFail(exception);
			}

			@Override
			public void onFinish() {
				listener.onRequestFinish();
			}
			
		});
	}
	
	/**
	 * The checks run in a fixed order (empty name, empty password, name not an email, password
	 * format), and the first one that fails ends the call. These local failures use code "0" and
	 * reach the listener without any onRequestStart or onRequestFinish. The email is sent as both
	 * name and mail.
	 */
	public void register(final String name, final String password, final SampleResponseListener1 listener) {
		if (TextUtils.isEmpty(name)) {
			listener.onRequestFail(new ResponseException("0", AgentApplication.getInstance().getString(R.string.error_no_name)));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			listener.onRequestFail(new ResponseException("0", AgentApplication.getInstance().getString(R.string.error_no_password)));
			return;
		}
		if (!FormatUtil.isEmail(name)) {
			listener.onRequestFail(new ResponseException("0", AgentApplication.getInstance().getString(R.string.error_wrong_name)));
			return;
		}
		
		if (!FormatUtil.isPassword(password)) {
			listener.onRequestFail(new ResponseException("0", AgentApplication.getInstance().getString(R.string.error_wrong_password)));
			return;
		}
		
		InputBean inputBean = new InputBean();
		inputBean.putQueryParam("name", name);
		inputBean.putQueryParam("pass", password);
		inputBean.putQueryParam("mail", name);
		HttpClient.post("https://m.app-service.example/rest/user/register", inputBean, new SampleHttpResponseListener() {

			@Override
			public void onStart() {
				listener.onRequestStart();
			}

			@Override
			public void onSuccess(String content) {
				// Any non-blank response body counts as success; the listener gets the submitted
				// name and password as a Pair, not a parsed response.
				if (TokenStore.isNotBlank(content)) {
					RegisteResponse registeResponse;
					if (content.contains("{\"uid\":\"")) {
						registeResponse = JSON.parseObject(content.substring(content.indexOf("{\"uid\":\"")), RegisteResponse.class);
					}
					listener.onRequestSuccess(new Pair<String, String>(name, password));
				} else {
					ResponseException exception = new ResponseException();
					exception.setResultMsg(Misc.getString(R.string.registe_info_fail));
					listener.onRequestFail(exception);
				}
			}

			@Override
			public void onHttpException(HttpResponseException he) {
				listener.onRequestFail(he);
			}

			@Override
			public void onBusinessException(BusinessException be) {
				// Business errors are turned into one display message. If the server text holds a
				// form_errors object, the name error is preferred, then the mail error, then the
				// generic registration message. For example, {"form_errors":{"name":"taken"}}
				// yields "taken".
				ResponseException e = new ResponseException(be);
				if (be.getResultMsg() != null && be.getResultMsg().contains("form_errors")) {
					RegisteExcepionResponse response = JSON.parseObject(be.getResultMsg(), RegisteExcepionResponse.class);
					if (response != null && response.getForm_errors() != null) {
						if (!TextUtils.isEmpty(response.getForm_errors().getName())) {
							e.setResultMsg(response.getForm_errors().getName());
						} else if (!TextUtils.isEmpty(response.getForm_errors().getMail())) {
							e.setResultMsg(response.getForm_errors().getMail());
						} else {
							e.setResultMsg(Misc.getString(R.string.registe_info_fail));
						}
					} else {
						e.setResultMsg(Misc.getString(R.string.registe_info_fail));
					}
				} else {
					e.setResultMsg(Misc.getString(R.string.registe_info_fail));
				}
				listener.onRequestFail(e);
			}

			@Override
			public void onOtherException(Throwable t) {
				ResponseException exception = new ResponseException(t);
				exception.setResultMsg(Misc.getString(R.string.registe_info_fail));
				listener.onRequestFail(exception);
			}

			@Override
			public void onFinish() {
				listener.onRequestFinish();
			}
			
		});
	}
	
	/**
	 * Posts to the connect endpoint with the bearer token. TokenStore must already hold an access
	 * token, because its getter result is read before the request. The listener may be null for a
	 * silent refresh, which is why every callback checks it.
	 */
	public void fetchUserInfo(final SampleResponseListener1 listener) {
		AccessTokenEntity accessTokenEntity = TokenStore.getAccessToken();
		InputBean inputBean = new InputBean();
    	inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessTokenEntity.getAccess_token()));
		HttpClient.post("https://m.app-service.example/rest/system/connect.json", inputBean, new SampleHttpResponseListener() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onRequestStart();
				}
			}

			@Override
			public void onSuccess(String content) {
				// The body's "user" object is re-serialized and fed to parseUser. A missing "user"
				// key or bad JSON throws inside this try and becomes the get_user_info_fail
				// message.
				try {
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(content);
					content = jsonObject.getJSONObject("user").toJSONString();
					User user = parseUser(content);
					// The user is stored before onRequestSuccess, so a listener reading
					// TokenStore.getUser() already sees the new data.
					TokenStore.saveUser(user);
					if (listener != null) {
						listener.onRequestSuccess(user);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						ResponseException responseException = new ResponseException(e);
						responseException.setResultMsg(Misc.getString(R.string.get_user_info_fail));
						listener.onRequestFail(responseException);
					}
				}
			}

			@Override
			public void onHttpException(HttpResponseException he) {
				if (listener != null) {
					listener.onRequestFail(he);
				}
			}

			@Override
			public void onBusinessException(BusinessException be) {
				if (listener != null) {
					listener.onRequestFail(be);
				}
			}

			@Override
			public void onOtherException(Throwable t) {
				if (listener != null) {
					ResponseException responseException = new ResponseException(t);
					responseException.setResultMsg(Misc.getString(R.string.get_user_info_fail));
					listener.onRequestFail(responseException);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onRequestFinish();
				}
			}
			
		});
	}
	
	/**
	 * Compares each argument with the cached login user and PUTs only the changed fields to
	 * /rest/user/{uid}. All five values must be non-null because equals is called on them. Local
	 * failures (no user, bad format, nothing changed) are reported without onRequestStart.
	 */
	public void saveUserInfo(final String nickname, final Gender gender, final String mail, final String mobile,
			final String signature, final SampleResponseListener1 listener) {
		// Each flag records one field that differs; if all stay false, no request is sent.
		boolean nicknameChanged = false, signatureChanged = false, emailChanged = false,
				mobileChanged = false, genderChanged = false;
		InputBean inputBean = new InputBean();
		final User loginUser = TokenStore.getUser();
		if (loginUser == null) {
			ResponseException e = new ResponseException();
			e.setResultMsg(Misc.getString(R.string.save_user_info_fail));
			listener.onRequestFail(e);
			return;
		}
		// An empty mail or mobile skips the format check, so clearing either value passes
		// validation and is sent as a change.
		if (!TextUtils.isEmpty(mail) && FormatUtil.isEmail(mail) == false) {
			ResponseException e = new ResponseException();
			e.setResultMsg(Misc.getString(R.string.save_user_info_wrong_mail));
			listener.onRequestFail(e);
			return;
		}
		if (!TextUtils.isEmpty(mobile) && FormatUtil.isMobile(mobile) == false) {
			ResponseException e = new ResponseException();
			e.setResultMsg(Misc.getString(R.string.save_user_info_wrong_mobile));
			listener.onRequestFail(e);
			return;
		}
		String uid = null;
		// newUser starts with only the uid. Fields left null are dropped by fastjson's default
		// serialization, so unchanged string and object fields stay out of the body.
		User newUser = new User();
		uid = loginUser.getUid();
		newUser.setUid(uid);
		String currentNickname = null;
		// Profile fields are stored as a Field holding a list of UND entries, and the first
		// entry's value is the current value. When nothing is stored, "" is used, so an empty
		// nickname input counts as unchanged and any non-empty one as changed.
		if (loginUser.getField_nickname() != null
				&& loginUser.getField_nickname().getUnd() != null
				&& loginUser.getField_nickname().getUnd().size() > 0) {
			currentNickname = loginUser.getField_nickname().getUnd().get(0).getValue();
		} else {
			currentNickname = "";
		}
		if (nickname.equals(currentNickname) == false) {
			UND und = new UND(nickname);
			List<UND> list = new ArrayList<UND>();
			list.add(und);
			Field field = new Field(list);
			newUser.setField_nickname(field);
			nicknameChanged = true;
		}
		
		String currentSex = null;
		if (loginUser.getField_sex() != null
				&& loginUser.getField_sex().getUnd() != null
				&& loginUser.getField_sex().getUnd().size() > 0) {
			currentSex = loginUser.getField_sex().getUnd().get(0).getValue();
		} else {
			// With no stored sex, the current value defaults to FEMALE's code "2". Choosing FEMALE
			// then counts as no change, while MALE ("1") or UNKNOWN ("0") is sent.
			currentSex = Gender.FEMALE.getGender();
		}
		if (gender.getGender().equals(currentSex) == false) {
			UND und = new UND(gender.getGender());
			List<UND> list = new ArrayList<UND>();
			list.add(und);
			Field field = new Field(list);
			newUser.setField_sex(field);
			genderChanged = true;
		}
		
		// Mail and signature are plain strings on User, so they are compared and set directly
		// rather than wrapped in a Field.
		if (mail.equals(loginUser.getMail()) == false) {
			emailChanged = true;
			newUser.setMail(mail);
		}
		
		String currentMobile = null;
		if (loginUser.getField_mobile() != null
				&& loginUser.getField_mobile().getUnd() != null
				&& loginUser.getField_mobile().getUnd().size() > 0) {
			currentMobile = loginUser.getField_mobile().getUnd().get(0).getValue();
		} else {
			currentMobile = "";
		}
		if (mobile.equals(currentMobile) == false) {
			UND und = new UND(mobile);
			List<UND> list = new ArrayList<UND>();
			list.add(und);
			Field field = new Field(list);
			newUser.setField_mobile(field);
			mobileChanged = true;
		}
		
		if (signature.equals(loginUser.getSignature()) == false) {
			signatureChanged = true;
			newUser.setSignature(signature);
		}
		
		// If no flag was set, the request is skipped and the listener gets the no-change message
		// instead.
		if (nicknameChanged || signatureChanged || emailChanged || mobileChanged
				|| genderChanged) {
			String json = null;
			json = JSON.toJSONString(newUser);
			StringEntity httpEntity = null;
			try {
				// The StringEntity constructor declares UnsupportedEncodingException for the named
				// charset, so the failure path ends the call before the header is added or any
				// request starts.
				httpEntity = new StringEntity(json, "UTF-8");
				inputBean.setHttpEntity(httpEntity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				ResponseException e2 = new ResponseException(e);
				e2.setResultMsg(Misc.getString(R.string.save_user_info_fail));
				listener.onRequestFail(e2);
				return;
			}
		} else {
			ResponseException e = new ResponseException();
			e.setResultMsg(Misc.getString(R.string.save_user_info_no_change));
			listener.onRequestFail(e);
			return;
		}
		// The header uses the token read at this moment, not one captured earlier.
		inputBean.addHeader("Authorization",
				LoginApi.buildBearerHeader(TokenStore.getAccessToken().getAccess_token()));
		HttpClient.put("https://m.app-service.example/rest/user/" + uid, inputBean,
				new SampleHttpResponseListener() {

			@Override
			public void onStart() {
				listener.onRequestStart();
			}

			@Override
			public void onSuccess(String content) {
				// The raw response string is passed on unparsed.
				listener.onRequestSuccess(content);
			}

			@Override
			public void onHttpException(HttpResponseException he) {
				listener.onRequestFail(he);
			}

			@Override
			public void onBusinessException(BusinessException be) {
				listener.onRequestFail(be);
			}

			@Override
			public void onOtherException(Throwable t) {
				ResponseException e = new ResponseException(t);
				e.setResultMsg(Misc.getString(R.string.save_user_info_fail));
				listener.onRequestFail(e);
			}

			@Override
			public void onFinish() {
				listener.onRequestFinish();
			}
			
		});
	}
	
	/**
	 * Runs in two stages. The AsyncTask writes the bitmap to a file on a background thread, then
	 * onPostExecute builds and posts the upload on the main thread. Like any AsyncTask, execute is
	 * meant to be called from the main thread.
	 */
	public void uploadAvatar(Bitmap bitmap, final SampleResponseListener1 listener) {
		AsyncTask<Object, Integer, File[]> saveFileTask = new AsyncTask<Object, Integer, File[]>(){

			@Override
			protected File[] doInBackground(Object... params) {
				return saveBitmapToFile(params);
			}

			@Override
			protected void onPostExecute(File[] files) {
				uploadAvatarFile(files);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			// Passes the bitmap and the current time to AvatarSaver.saveAvatar and wraps the
			// result in a one-element array.
			protected File[] saveBitmapToFile(Object... params) {
				// 保存文件到本地
				File[] files = null;
				Bitmap bitmap = (Bitmap) params[0];
				Date now = new Date();
				files = new File[] {
						AvatarSaver.saveAvatar(bitmap, now),
				};
				return files;
			}
			
			// Builds a JSON body with filesize (as a string), filename, uid (or "" when no user is
			// cached) and the whole file as base64. A read failure is reported with the
			// upload_fail message before onRequestStart.
			protected void uploadAvatarFile(File[] files) {
				User user = TokenStore.getUser();
				File avatar = files[0];
				org.json.JSONObject jsonObject = new org.json.JSONObject();
				try {
					jsonObject.put("filesize", "" + avatar.length());
					jsonObject.put("filename", avatar.getName());
					jsonObject.put("uid", user == null ? "" : user.getUid());
					// The whole file is read into memory. Base64 output is plain ASCII, so
					// decoding the bytes as UTF-8 gives the same characters.
					String base64 = new String(org.apache.commons.codec.binary.Base64.encodeBase64(org.apache.commons.io.FileUtils.readFileToByteArray(avatar)), "UTF-8");
					jsonObject.put("file", base64);
				} catch (Exception e) {
					e.printStackTrace();
					ResponseException e2 = new ResponseException(e);
					e2.setResultMsg(AgentApplication.getInstance().getString(R.string.upload_fail));
					listener.onRequestFail(e2);
					return;
				}
				
				AccessTokenEntity accessTokenEntity = TokenStore.getAccessToken();
				InputBean inputBean = new InputBean();
		    	inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessTokenEntity.getAccess_token()));
		    	try {
					inputBean.setHttpEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					ResponseException e2 = new ResponseException(e);
					e2.setResultMsg(AgentApplication.getInstance().getString(R.string.upload_fail));
					listener.onRequestFail(e2);
					return;
				}
				HttpClient.post("https://m.app-service.example/rest/file", inputBean, new SampleHttpResponseListener() {

					@Override
					public void onStart() {
						listener.onRequestStart();
					}

					@Override
					public void onSuccess(String content) {
						// The response is parsed into UploadAvararRespon and passed to the
						// listener.
						UploadAvararRespon avararRespon = JSON.parseObject(content, UploadAvararRespon.class);
						listener.onRequestSuccess(avararRespon);
					}

					@Override
					public void onHttpException(HttpResponseException he) {
						listener.onRequestFail(he);
					}

					@Override
					public void onBusinessException(BusinessException be) {
						listener.onRequestFail(be);
					}

					@Override
					public void onOtherException(Throwable t) {
						ResponseException e = new ResponseException(t);
						e.setResultMsg(Misc.getString(R.string.upload_fail));
						listener.onRequestFail(e);
					}

					@Override
					public void onFinish() {
						listener.onRequestFinish();
					}
					
				});
			}
		};
		saveFileTask.execute(bitmap);
	}
	
	/**
	 * Sets fid as the user's picture with a PUT of {"picture": fid} to /rest/user/{uid}. The uid
	 * part is empty when no user is cached. org.json's put declares JSONException, which is why
	 * the first try is needed.
	 */
	public void confirmAvatar(String fid, final SampleResponseListener1 listener) {
		AccessTokenEntity accessTokenEntity = TokenStore.getAccessToken();
		InputBean inputBean = new InputBean();
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("picture", fid);
		} catch (Exception e) {
			e.printStackTrace();
			ResponseException e2 = new ResponseException(e);
			e2.setResultMsg(AgentApplication.getInstance().getString(R.string.upload_fail));
			listener.onRequestFail(e2);
			return;
		}
		inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessTokenEntity.getAccess_token()));
		try {
			inputBean.setHttpEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ResponseException e2 = new ResponseException(e);
			e2.setResultMsg(AgentApplication.getInstance().getString(R.string.upload_fail));
			listener.onRequestFail(e2);
			return;
		}
		User user = TokenStore.getUser();
		HttpClient.put("https://m.app-service.example/rest/user/"
				+ (user == null ? "" : user.getUid()), inputBean, new SampleHttpResponseListener() {

					@Override
					public void onStart() {
						listener.onRequestStart();
					}

					@Override
					public void onSuccess(String content) {
						// The response is parsed into ConfirmAvatarResponse and passed to the
						// listener.
						ConfirmAvatarResponse confirmAvatarResponse = JSON.parseObject(content, ConfirmAvatarResponse.class);
						listener.onRequestSuccess(confirmAvatarResponse);
					}

					@Override
					public void onHttpException(HttpResponseException he) {
						listener.onRequestFail(he);
					}

					@Override
					public void onBusinessException(BusinessException be) {
						listener.onRequestFail(be);
					}

					@Override
					public void onOtherException(Throwable t) {
						ResponseException e = new ResponseException(t);
						e.setResultMsg(Misc.getString(R.string.save_user_info_fail));
						listener.onRequestFail(e);					
					}

					@Override
					public void onFinish() {
						listener.onRequestFinish();					
					}
			
		});
	}

	/**
	 * Unlike the other methods, this one reports onRequestStart itself before validation, and
	 * HttpClient's onStart below is left empty so the start is not reported twice. The listener
	 * may be null.
	 */
	public void requestNewPassword(String accountname, final SampleResponseListener1 listener) {
		if (listener != null) {
			listener.onRequestStart();
		}
		// A blank or missing account name fails with the no-input message and sends no request.
		if (TokenStore.isNotBlank(accountname) == false) {
			if (listener != null) {
				ResponseException exception = new ResponseException();
				exception.setResultMsg(Misc.getString(R.string.reset_password_no_input));
				listener.onRequestFail(exception);
			}
			return;
		}
		InputBean inputBean = new InputBean();
		try {
			if (FormatUtil.isEmail(accountname)) {
				// JSON.toJSONString quotes and escapes the account name, so the body stays valid
				// JSON. For example, bob becomes {"name":"bob"}, and a"b becomes {"name":"a\"b"}.
				inputBean.setHttpEntity(new StringEntity("{\"name\":" + JSON.toJSONString(accountname) + "}", "UTF-8"));
			} else {
				inputBean.setHttpEntity(new StringEntity("{\"name\":" + JSON.toJSONString(accountname) + "}", "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (listener != null) {
				ResponseException exception = new ResponseException();
				exception.setResultMsg(Misc.getString(R.string.reset_password_fail));
				listener.onRequestFail(exception);
			}
			return;
		}
		HttpClient.post("https://m.app-service.example/rest/user/request_new_password",
				inputBean, new SampleHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String content) {
						if (listener != null) {
							listener.onRequestSuccess(content);
						}
					}

					@Override
					public void onHttpException(HttpResponseException he) {
						if (listener != null) {
							listener.onRequestFail(he);
						}
					}

					@Override
					public void onBusinessException(BusinessException be) {
						String resultMsg = be.getResultMsg();
						if (resultMsg != null && resultMsg.startsWith("[") && resultMsg.endsWith("]")) {
							resultMsg = resultMsg.replace("[", "");
							resultMsg = resultMsg.replace("]", "");
							if (resultMsg.contains("\\u")) {
								StringReader stringReader = new StringReader(resultMsg);
								UnicodeUnescapeReader unicodeUnescapeReader = new UnicodeUnescapeReader(stringReader);
								try {
									resultMsg = IOUtils.toString(unicodeUnescapeReader);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							be.setResultMsg(resultMsg);
						} else {
							be.setResultMsg(Misc.getString(R.string.reset_password_fail));
						}
						if (listener != null) {
							listener.onRequestFail(be);
						}
					}

					@Override
					public void onOtherException(Throwable t) {
						if (listener != null) {
							// Any other Throwable is wrapped with the generic reset failure
							// message so the caller gets one consistent text.
							ResponseException responseException = new ResponseException(t);
							responseException.setResultMsg(Misc.getString(R.string.reset_password_fail));
							listener.onRequestFail(responseException);
						}
					}

					@Override
					public void onFinish() {
						if (listener != null) {
							listener.onRequestFinish();
						}
					}
			
		});
	}
}
