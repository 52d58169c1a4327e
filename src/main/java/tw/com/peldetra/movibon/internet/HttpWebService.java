/*
 * Wraps HTTP calls to a movie service backend in one class. Each public endpoint method builds a
 * list of name/value parameters and hands it to one of four verb helpers (POST, GET, DELETE, PUT),
 * along with the shared timeout and an optional token header. The helper's result then goes
 * through returnData. On 200 the result is a list of the status code as text followed by the
 * response body; on any other status returnData appends one user-facing message after the code. An
 * exception inside a helper's try block yields null, which returnData returns unchanged, so
 * callers check for null before reading index 0. Each helper creates and shuts down its own
 * DefaultHttpClient, so calls share no connection state.
 */
package tw.com.peldetra.movibon.internet;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.parameters.UserState;

public class HttpWebService {
	/**
	 * Used only to read string resources: the error messages in returnData and the Tapjoy action
	 * id in log_In_MovieGo_New.
	 */
	private Context contetxt = null;
	/**
	 * Placed in the User-Agent header of every request the helpers send.
	 */
	private String strVersionName = null;
	/**
	 * Milliseconds. Every endpoint method passes it to the helpers, which use it as both the
	 * connection-pool wait and the connect timeout.
	 */
	private int timeoutConnection = 10000;

	public HttpWebService(Context contetxt, String strVersionName) {
		this.contetxt = contetxt;
		this.strVersionName = strVersionName;
	}

	/**
	 * Posts login and password as a form body with no token header; a 403 answer gets the literal
	 * message given here.
	 */
	public List<String> log_In_MovieGo_Old(String strurl, String accountLogin,
			String password) {
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();

		list_paramas.add(new BasicNameValuePair("accountLogin", accountLogin));
		list_paramas.add(new BasicNameValuePair("password", password));

		List<String> list_getdata = HttpWebPost(strurl, list_paramas,
				timeoutConnection, null);
		list_paramas.clear();

		return returnData(list_getdata, "accountLogin 或  password 空");
	}

	/**
	 * 登入 MovieGo
	 */
	public List<String> log_In_MovieGo_New(String strurl, String fbUserId,
			String FBaccessToken) {
		// Logs in with fbUserId and the access token by POST and records the id in UserState. When
		// a 200 body is a JSON object whose "register" field is the string "1", it reports a
		// completed Tapjoy action using the action id from resources.
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		list_paramas.add(new BasicNameValuePair("fbUserId", fbUserId));
		list_paramas.add(new BasicNameValuePair("accessToken", FBaccessToken));

		Log.e("TESTstrurl", strurl);

		List<String> list_getdata = HttpWebPost(strurl, list_paramas,
				timeoutConnection, null);
		list_paramas.clear();
		// Set before the status is checked, so UserState.str_fb_id holds the id even when the
		// login fails or the post returns null.
		UserState.str_fb_id = fbUserId;
		try {
			// If the post returned null, get(0) throws here; the outer catch logs it and
			// returnData then passes the null on.
			if (list_getdata.get(0) != null
					&& list_getdata.get(0).equals("200")) {
				try {
					// A JSON parse error, a missing "register" key or a failing Tapjoy call is
					// caught by the inner catch, and the login result is still returned.
					JSONObject jsn = new JSONObject(list_getdata.get(1));
					if (jsn.has("register")) {
						String strget = jsn.getString("register");
						if (strget != null && strget.equals("1")) {

							// 完成動作回報
							TapjoyConnect.getTapjoyConnectInstance()
									.actionComplete(
											contetxt.getString(R.string.tapjoy_android_action_id));

						}
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			Log.e("新版 MovieGo 登入", e.toString());
		}

		return returnData(list_getdata, "accountToken 或  password 空");
	}

	/**
	 * 用Google帳號取得主要參數
	 */
	public List<String> getMainParameter(String strUrl, String googleaccount,
			String GCMRegistrationId, String strAppVersion,
			String strMGTokenAlways) {
		// Builds the query from several fields. googleAccount is sent only when non-null, and
		// version and name are always sent, name filled from GCMRegistrationId. registrationId and
		// deviceToken are added only when a registration id is given, then os=android. The body
		// comes back HTML-decoded.
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		if (googleaccount != null)
			list_paramas.add(new BasicNameValuePair("googleAccount",
					googleaccount));
		list_paramas.add(new BasicNameValuePair("version", strAppVersion));
		list_paramas.add(new BasicNameValuePair("name", GCMRegistrationId));
		if (GCMRegistrationId != null)
			list_paramas.add(new BasicNameValuePair("registrationId",
					GCMRegistrationId));
		if (GCMRegistrationId != null)
			list_paramas.add(new BasicNameValuePair("deviceToken",
					GCMRegistrationId));
		list_paramas.add(new BasicNameValuePair("os", "android"));
		List<String> list_getdata = HttpWebGet(strUrl, list_paramas,
				timeoutConnection, strMGTokenAlways, true);
		return returnData(list_getdata, "");

	}

	/**
	 * 傳送確認訊息
	 */
	public List<String> getMainAck(String strUrl, String advertiseID,
			String GCMRegistrationId, String strMGTokenAlways) {
		// Posts an ad_open acknowledgement for advertiseID with adcategory 1 and osType android,
		// adding deviceToken only when a registration id exists; the token travels in the header.
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();

		list_paramas.add(new BasicNameValuePair("mode", "ad_open"));
		list_paramas
				.add(new BasicNameValuePair("advertiseID", advertiseID));
		list_paramas.add(new BasicNameValuePair("adcategory", "1"));

		if (GCMRegistrationId != null)
			list_paramas.add(new BasicNameValuePair("deviceToken",
					GCMRegistrationId));
		list_paramas.add(new BasicNameValuePair("osType", "android"));

		List<String> list_getdata = HttpWebPost(strUrl, list_paramas,
				timeoutConnection, strMGTokenAlways);

		return returnData(list_getdata, "");

	}

	/**
	 * MovieGo 連線整合至 facebook
	 */
	public List<String> MoviegoIntegrateFacebook(String strurl,
			String fbUserId, String accountId, String FBaccessToken) {
		// Posts fbUserId, accountId and accessToken with no token header; the text given to
		// returnData is what a 403 answer appends.
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		list_paramas.add(new BasicNameValuePair("fbUserId", fbUserId));
		list_paramas.add(new BasicNameValuePair("accountId", accountId));
		list_paramas.add(new BasicNameValuePair("accessToken", FBaccessToken));

		List<String> list_getdata = HttpWebPost(strurl, list_paramas,
				timeoutConnection, null);
		list_paramas.clear();
		return returnData(list_getdata,
				"fbUserId為空值 或 accessToken為空值 或 Account 格式不正確");
	}

	/**
	 * facebook 連線整合至 movieGo
	 */
	public List<String> FacebookIntegrateMoviego(String strurl,
			String fbUserId, String accountLogin, String password) {
		// Same flow as MoviegoIntegrateFacebook, but links using login and password instead of an
		// account id and access token.
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		list_paramas.add(new BasicNameValuePair("fbUserId", fbUserId));
		list_paramas.add(new BasicNameValuePair("accountLogin", accountLogin));
		list_paramas.add(new BasicNameValuePair("password", password));
		List<String> list_getdata = HttpWebPost(strurl, list_paramas,
				timeoutConnection, null);
		list_paramas.clear();
		return returnData(list_getdata,
				"fbUserId為空值 或 accessToken為空值 或 password為空");
	}

	/**
	 * 取得用使基本資料
	 */
	public List<String> getUserBasicData(String strUrl, String strMGTokenAlways) {
		// The parameter list is empty, so the GET URL ends in a bare "?" and only the token header
		// identifies the user.
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		List<String> list_getdata = HttpWebGet(strUrl, list_paramas,
				timeoutConnection, strMGTokenAlways, true);
		list_paramas.clear();
		return returnData(list_getdata,
				"fbUserId為空值 或 accessToken為空值 或 password為空");
	}

	/**
	 * 修改個人資料
	 */
	public List<String> UpdateUserBasicData(String strUrl,
			String strMGTokenAlways, String strname, String strmobilePhone,
			String stremail, String straddress, String strgender,
			String strbirthday) {
		// All six fields are always sent, null or not, as a form POST authenticated by the token
		// header.
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		list_paramas.add(new BasicNameValuePair("name", strname));
		list_paramas.add(new BasicNameValuePair("mobilePhone", strmobilePhone));
		list_paramas.add(new BasicNameValuePair("email", stremail));
		list_paramas.add(new BasicNameValuePair("address", straddress));
		list_paramas.add(new BasicNameValuePair("gender", strgender));
		list_paramas.add(new BasicNameValuePair("birthday", strbirthday));

		List<String> list_getdata = HttpWebPost(strUrl, list_paramas,
				timeoutConnection, strMGTokenAlways);
		list_paramas.clear();
		return returnData(list_getdata,
				"MG Token為空值 或 手機號碼格是錯誤 Email 格式錯誤");
	}

	/**
	 * 取得上映不到一個月或第二個月的劇院資訊
	 */
	public List<String> getFirstOrSencondRunTheater(String strUrl,
			String strMGTokenNotAlways) {
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		List<String> list_getdata = HttpWebGet(strUrl, list_paramas,
				timeoutConnection, strMGTokenNotAlways, true);
		list_paramas.clear();
		return returnData(list_getdata, "");
	}

	/**
	 * 儲存劇院平日常用
	 * 
	 * @param iuploadORdelete
	 *            ,0=刪除,其他=儲存
	 */
	public List<String> uploadORdelete(String strUrl, String strMGTokenAlways,
			String strid, int iuploadORdelete) {
		// The id is trimmed and appended as a path segment, so strUrl "u" and strid " 12 " give
		// "u/12". A value of 0 sends DELETE to that URL; any other value sends POST with an empty
		// form body. strid must be non-null, since trim() is called on it.
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		List<String> list_getdata = null;
		if (iuploadORdelete == 0)// 刪除
			list_getdata = HttpWebDelete(strUrl + "/" + strid.trim(),
					list_paramas, timeoutConnection, strMGTokenAlways);
		else
			list_getdata = HttpWebPost(strUrl + "/" + strid.trim(),
					list_paramas, timeoutConnection, strMGTokenAlways);
		list_paramas.clear();
		return returnData(list_getdata, "token為空值或theaterId為空值");
	}

	/**
	 * 取得上映不到一個月第一次電影資訊
	 */
	public List<String> getFirstMovieData(String strUrl,
			String strMGTokenNotAlways) {
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		List<String> list_getdata = HttpWebGet(strUrl, list_paramas,
				timeoutConnection, strMGTokenNotAlways, true);
		list_paramas.clear();
		return returnData(list_getdata, "");
	}

	/**
	 * 依選定電影及劇院來取得電影上映時間
	 */
	public List<String> getFirstOrSecondMovieTime(String strUrl,
			String theaterId, String movieId, String strMGTokenNotAlways) {
		// Both ids go into the query string, e.g. theaterId 5 and movieId 9 give strUrl +
		// "?theaterId=5&movieId=9".
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		list_paramas.add(new BasicNameValuePair("theaterId", theaterId));
		list_paramas.add(new BasicNameValuePair("movieId", movieId));
		List<String> list_getdata = HttpWebGet(strUrl, list_paramas,
				timeoutConnection, strMGTokenNotAlways, true);
		list_paramas.clear();
		return returnData(list_getdata, "token為空值或movieId為空值");
	}

	public List<String> getTheaterDetailData(String strUrl, String theaterId,
			String strMGTokenNotAlways) {
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		// theaterId is appended as a path segment without encoding, and the empty parameter list
		// still leaves a trailing "?" after it.
		List<String> list_getdata = HttpWebGet(strUrl + "/" + theaterId,
				list_paramas, timeoutConnection, strMGTokenNotAlways, true);
		list_paramas.clear();
		return returnData(list_getdata, "theaterId為空值");
	}

	public List<String> getReadyOrAlreadyMovieAllData(String strUrl,
			String type, String strMGTokenNotAlways) {
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		// When non-null, the token is sent twice: as the "token" query parameter and in the header
		// that HttpWebGet adds.
		if (strMGTokenNotAlways != null)
			list_paramas.add(new BasicNameValuePair("token",
					strMGTokenNotAlways));
		list_paramas.add(new BasicNameValuePair("type", type));
		List<String> list_getdata = HttpWebGet(strUrl, list_paramas,
				timeoutConnection, strMGTokenNotAlways, true);
		list_paramas.clear();
		return returnData(list_getdata, "類別為空值");
	}

	/**
	 * 儲存評分
	 */
	public List<String> uploadScore(String strUrl, String strid, String score,
			String strMGTokenAlways) {
		// Posts movieId and rating with the token header; same parameters as postAddMovieRaing,
		// with a different 403 message.
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		list_paramas.add(new BasicNameValuePair("movieId", strid));
		list_paramas.add(new BasicNameValuePair("rating", score));
		List<String> list_getdata = HttpWebPost(strUrl, list_paramas,
				timeoutConnection, strMGTokenAlways);
		list_paramas.clear();
		return returnData(list_getdata, "token為空值或movieId為空值score為空值");
	}

	/**
	 * 既有劇院分享（劇院排行榜）
	 */
	public List<String> getMovieRank(String strUrl, String strMGTokenNotAlways) {
		// GET with no parameters; its 403 message is the same text uploadScore uses.
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		List<String> list_getdata = HttpWebGet(strUrl, list_paramas,
				timeoutConnection, strMGTokenNotAlways, true);
		list_paramas.clear();
		return returnData(list_getdata, "token為空值或movieId為空值score為空值");
	}

	public List<String> uploadFavoritesReply(String strUrl, String strEditData,
			String strMGTokenAlways) {
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		// A single "reply" field carries the edited text, posted with the token header.
		list_paramas.add(new BasicNameValuePair("reply", strEditData));
		List<String> list_getdata = HttpWebPost(strUrl, list_paramas,
				timeoutConnection, strMGTokenAlways);
		list_paramas.clear();
		return returnData(list_getdata, "token為空值或movieId為空值score為空值");
	}

	/**
	 * Plain authenticated GET; only the token header identifies the request.
	 */
	public List<String> getbonus(String strUrl, String strMGTokenAlways) {
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		List<String> list_getdata = HttpWebGet(strUrl, list_paramas,
				timeoutConnection, strMGTokenAlways, true);
		list_paramas.clear();
		return returnData(list_getdata, "token為空值");
	}

	public List<String> getPTTFBFeed(String strUrl, String strMGTokenAlways,
			boolean isHtmlformat) {
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		// The caller chooses whether the body goes through Html.fromHtml; false keeps the raw text
		// with tags and entities intact.
		List<String> list_getdata = HttpWebGet(strUrl, list_paramas,
				timeoutConnection, strMGTokenAlways, isHtmlformat);
		list_paramas.clear();
		return returnData(list_getdata, "articleId為空值");
	}

	public List<String> getFirstMovieCityAndTheater(String strUrl,
			String strMGTokenAlways) {
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		// Authenticated GET with no parameters; the body is HTML-decoded like the other GET
		// wrappers.
		List<String> list_getdata = HttpWebGet(strUrl, list_paramas,
				timeoutConnection, strMGTokenAlways, true);
		list_paramas.clear();
		return returnData(list_getdata, "movieId為空值");
	}

	public List<String> postAddFavoriteMovie(String strUrl, String strMovieId,
			String strOpenYesOrNo, String strMGTokenAlways) {
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		// isPublic carries strOpenYesOrNo exactly as given; no value translation happens here.
		list_paramas.add(new BasicNameValuePair("movieId", strMovieId));
		list_paramas.add(new BasicNameValuePair("isPublic", strOpenYesOrNo));
		List<String> list_getdata = HttpWebPost(strUrl, list_paramas,
				timeoutConnection, strMGTokenAlways);
		list_paramas.clear();
		return returnData(list_getdata, "token為空值、movieId為空值、isPublic為空值");
	}

	public List<String> postAddMovieRaing(String strUrl, String strMovieId,
			String strRating, String strMGTokenAlways) {
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		// Same form fields as uploadScore, posted with the token header and differing only in the
		// 403 message.
		list_paramas.add(new BasicNameValuePair("movieId", strMovieId));
		list_paramas.add(new BasicNameValuePair("rating", strRating));
		List<String> list_getdata = HttpWebPost(strUrl, list_paramas,
				timeoutConnection, strMGTokenAlways);
		list_paramas.clear();
		return returnData(list_getdata, "movieId為空值");
	}

	/**
	 * 取得同意條款
	 */
	public List<String> getTermsAgreed(String strUrl, String strMGTokenAlways) {
		List<NameValuePair> list_paramas = new ArrayList<NameValuePair>();
		// GET with the token header; the body is HTML-decoded before it is returned.
		List<String> list_getdata = HttpWebGet(strUrl, list_paramas,
				timeoutConnection, strMGTokenAlways, true);
		list_paramas.clear();
		return returnData(list_getdata, "accountLogin或password為空 或 查無此MovieGo帳號");
	}

	/**
	 * 依 MovieGo api 回傳的狀態碼加入錯誤訊息
	 * 
	 * @param list_getdata
	 * @param str403Error
	 */
	private List<String> returnData(List<String> list_getdata, String str403Error) {
		// Changes and returns the same list. For 200 it stays [code, body]; for any other code one
		// message is appended, e.g. a 404 becomes ["404", not-found string]. Null input skips the
		// switch and is returned as null. The helpers in this class fill index 0 from
		// Integer.toString or the literal "200", so parseInt receives digits.
		if (list_getdata != null)
			switch (Integer.parseInt(list_getdata.get(0))) {
			case 200:
				break;
			// 999 is not a standard HTTP status; it is matched as a server-specific code and
			// mapped to str_alert_already_again_login.
			case 999:
				list_getdata.add(contetxt
						.getString(R.string.str_alert_already_again_login));
				break;
			case 404:
				list_getdata
						.add(contetxt
								.getString(R.string.login_movie_member_not_found_account));
				break;
			// 403 appends the caller's own text, so each endpoint can name the fields it expects;
			// an empty string appends "".
			case 403:
				list_getdata.add(str403Error);
				break;
			// 連線逾時(504)或系統異常(500)
			case 500:
				list_getdata.add(contetxt
						.getString(R.string.str_alert_internet_500));
				break;
			case 504:
				// Unlike the other cases, which read resources or take the caller's text, 504
				// appends a fixed literal.
				list_getdata.add("連線逾時，稍後使用");
				break;
			// Covers every code not listed above, such as 401 or 302, with
			// str_alert_internet_default.
			default:
				list_getdata.add(contetxt
						.getString(R.string.str_alert_internet_default));
				break;
			}
		return list_getdata;
	}

	/**
	 * Posts the parameters as a UTF-8 form body. The request, headers and timeouts are all set
	 * inside the try, so any failure from building the URL to reading the body returns null. The
	 * body passes through Html.fromHtml, so tags are removed and entities decoded, e.g. "a &amp;
	 * b" becomes "a & b".
	 */
	public List<String> HttpWebPost(String strurl,
			List<NameValuePair> list_paramas, int timeoutConnection,
			String strHead_MovieToken) {
		List<String> list_get = new ArrayList<String>();
		DefaultHttpClient client = new DefaultHttpClient();
		try {

			HttpPost request = new HttpPost(strurl);
			// Joins the version name and Build.VERSION.RELEASE with no space after "Android", so
			// version 2.0 on release 4.4 ends in "2.0 (Android4.4)".
			request.setHeader(
					"User-Agent",
					"MovieGo " + strVersionName + " (Android"
							+ Build.VERSION.RELEASE + ")");
			// 判斷有無header
			if (strHead_MovieToken != null)
				request.setHeader("MovieGo-Authentication", strHead_MovieToken);

			/* 設定連線的時間 */
			HttpParams httpParameters = new BasicHttpParams();
			// ConnManagerParams.setTimeout limits the wait for a pooled connection, and
			// setConnectionTimeout limits the TCP connect; both use the same milliseconds.
			ConnManagerParams.setTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			request.setParams(httpParameters);

			// UrlEncodedFormEntity sends application/x-www-form-urlencoded content; an empty
			// parameter list gives an empty body.
			request.setEntity(new UrlEncodedFormEntity(list_paramas, "UTF-8"));
			HttpResponse response = client.execute(request);
			int i_response = response.getStatusLine().getStatusCode();
			// Logged at error level under the tag "strurl" for every status, successes included.
			Log.e("strurl", i_response + "");

			// 如果伺服器回傳為連接正常，200
			if (response.getStatusLine().getStatusCode() == 200) {
				// The body is read only on 200; for other codes the entity is left unread and the
				// list holds just the code.
				String result = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				String strFormateResult = Html.fromHtml(result).toString();
				list_get.add(Integer.toString(200));
				list_get.add(strFormateResult);
			} else {
				list_get.add(Integer.toString(i_response));
			} // else
		} catch (Exception e) {
			// Replaces the list entirely, so any code already added is discarded and the caller
			// sees null.
			list_get = null;
		} // catch
		finally {
			// Runs on success and failure alike and closes this call's client, which is never
			// reused.
			client.getConnectionManager().shutdown();
		}
		return list_get;
	}

	/**
	 * Appends the URL-encoded parameters as a query string. Unlike HttpWebPost, the request is
	 * built before the try, so a malformed URL throws out of this method instead of returning
	 * null.
	 */
	public List<String> HttpWebGet(String strurl,
			List<NameValuePair> list_paramas, int timeoutConnection,
			String strHead_MovieToken, boolean isHTMLformat) {
		List<String> list_get = new ArrayList<String>();
		/* 設定連線的時間 */
		HttpParams httpParameters = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);

		// URLEncodedUtils.format joins pairs with "&" and encodes in UTF-8 with spaces as "+", so
		// type "a b" gives "?type=a+b". The "?" is added even when the list is empty.
		HttpGet request = new HttpGet(strurl + "?"
				+ URLEncodedUtils.format(list_paramas, "utf-8"));
		request.setHeader(
				"User-Agent",
				"MovieGo " + strVersionName + " (Android"
						+ Build.VERSION.RELEASE + ")");
		// 判斷有無header
		if (strHead_MovieToken != null)
			request.setHeader("MovieGo-Authentication", strHead_MovieToken);
		request.setParams(httpParameters);
		DefaultHttpClient client = new DefaultHttpClient();

		try {
			HttpResponse response = client.execute(request);
			int i_response = response.getStatusLine().getStatusCode();
			// 如果伺服器回傳為連接正常，200

			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				String strFormateResult;

				// Among this class's callers, only getPTTFBFeed can pass false, which returns the
				// body exactly as received.
				if (isHTMLformat)
					strFormateResult = Html.fromHtml(result).toString();
				else
					strFormateResult = result;

				list_get.add("200");
				list_get.add(strFormateResult);

			} else {
				list_get.add(Integer.toString(i_response));
			} // else
		} catch (Exception e) {
			list_get = null;
		} // catch
		finally {
			client.getConnectionManager().shutdown();
		}
		return list_get;
	}

	/**
	 * Sends DELETE to strurl with the token header and timeouts. The parameter list is not added
	 * to this request, so an identifier must already be in the URL, as uploadORdelete arranges.
	 */
	public List<String> HttpWebDelete(String strurl,
			List<NameValuePair> list_paramas, int timeoutConnection,
			String strHead_MovieToken) {
		List<String> list_get = new ArrayList<String>();
		/* 設定連線的時間 */
		HttpParams httpParameters = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);

		HttpDelete request = new HttpDelete(strurl);
		request.setHeader(
				"User-Agent",
				"MovieGo " + strVersionName + " (Android"
						+ Build.VERSION.RELEASE + ")");
		// 判斷有無header
		if (strHead_MovieToken != null)
			request.setHeader("MovieGo-Authentication", strHead_MovieToken);
		request.setParams(httpParameters);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);

			int i_response = response.getStatusLine().getStatusCode();

			// 如果伺服器回傳為連接正常，200
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				// Same HTML decoding and [code, body] shape as the POST helper.
				String strFormateResult = Html.fromHtml(result).toString();
				list_get.add("200");
				list_get.add(strFormateResult);
			} else {
				list_get.add(Integer.toString(i_response));
			} // else
		} catch (Exception e) {
			list_get = null;
		} // catch
		finally {
			client.getConnectionManager().shutdown();
		}
		return list_get;
	}

	/**
	 * Works like HttpWebPost but sends PUT. The request and headers are built before the try, and
	 * only setting the form entity and executing are guarded, so failures there return null.
	 */
	public List<String> HttpWebPut(String strurl,
			List<NameValuePair> list_paramas, int timeoutConnection,
			String strHead_MovieToken) {
		List<String> list_get = new ArrayList<String>();
		/* 設定連線的時間 */
		HttpParams httpParameters = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);

		HttpPut request = new HttpPut(strurl);
		request.setHeader(
				"User-Agent",
				"MovieGo " + strVersionName + " (Android"
						+ Build.VERSION.RELEASE + ")");
		// 判斷有無header
		if (strHead_MovieToken != null)
			request.setHeader("MovieGo-Authentication", strHead_MovieToken);
		request.setParams(httpParameters);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			request.setEntity(new UrlEncodedFormEntity(list_paramas, "UTF-8"));
			HttpResponse response = client.execute(request);
			int i_response = response.getStatusLine().getStatusCode();

			// 如果伺服器回傳為連接正常，200
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				String strFormateResult = Html.fromHtml(result).toString();
				list_get.add(Integer.toString(200));

				list_get.add(strFormateResult);
			} else {
				list_get.add(Integer.toString(i_response));

			} // else
		} catch (Exception e) {
			// Null marks a failed exchange, distinct from a list that holds a non-200 code.
			list_get = null;
		} // catch
		finally {
			client.getConnectionManager().shutdown();
		}
		return list_get;
	}
}
