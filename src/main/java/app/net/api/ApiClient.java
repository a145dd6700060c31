/*
 * Sends the app's network requests and hands every result to an Android Handler as a Message whose
 * what value names the request: positive with a payload in obj on success, negative on failure.
 * Requests to the vocab host go through postSignedRequest, which adds the user id, time, request
 * id, nonce and a signature, then checks the reply array before passing its payload on. Requests
 * to the lessons host are plain xUtils form posts, each with its own callback that turns the JSON
 * body into model objects through JsonUtil. The client is one shared instance, and getInstance
 * must run first so that handler and userId are set. Many of the plain posts send nothing to the
 * handler when the network fails; they only show a toast.
 */
package app.net.api;

import app.word.core.exercise.Chapter;
import app.word.core.exercise.ExerciseContent;
import app.word.core.exercise.ExerciseData;
import app.core.base.share.ShareItem;
import app.core.common.word.WordItem;
import app.exercise.word.ui.Word;
import app.exercise.word.ui.ApiResult;
import app.exercise.word.ui.ScoreResult;
import app.exercise.word.ui.UnitItem;
import app.core.base.model.UserWordList;
import app.exercise.word.ui.WordBatch;
import app.model.Dimensions;
import app.model.Label;
import app.model.Record;
import app.book.state.BookState;
import app.word.model.WordEntry;
import app.util.AppUtils;
import app.util.TokenUtils;
import app.word.core.ui.ToastUtil;
import app.payment.ui.PayChannel;
import app.common.json.JsonUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.book.Book;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApiClient {
	/**
	 * Sent as "appid" in every signed request; the plain form posts to the lessons host do not
	 * include it.
	 */
	public String appId = "com.example.wordapp";
	/**
	 * Sent as "appversion" in every signed request.
	 */
	public String appVersion = String.valueOf(107004);
	/**
	 * Text form of bookState.lastPosition, set by init. postSignedRequest parses it with
	 * Integer.parseInt, so it must stay numeric, and the value "0" blocks every signed request
	 * whose id is above 100.
	 */
	public String userId;
	/**
	 * Every callback reads this field when the response arrives, not when the request was made.
	 * Replacing it through getInstance therefore sends replies to requests already in flight to
	 * the new handler.
	 */
	public Handler handler;
	/**
	 * The single shared client, created on the first getInstance call and reused after that.
	 */
	public static ApiClient instance;
	/**
	 * Each call runs init again, so each call replaces the handler and reloads userId. The handler
	 * passed by the most recent caller receives every later result, from any method.
	 */
	public static ApiClient getInstance(Handler handler){
		if(instance == null){
			instance = new ApiClient();
		}
		instance.init(handler);
		return instance;
	}

	/**
	 * If the shared book state holds no positive id, init falls back to the int stored under
	 * "UserID" in the preferences file "kaouyu" (default 0) and writes it back into the state.
	 * Example: lastPosition 0 and a stored 5821 give state.lastPosition 5821 and userId "5821";
	 * with nothing stored, userId becomes "0".
	 */
	public void init(Handler handler){
		this.handler = handler;
		BookState state = MyApplication.bookState;
		if(state.lastPosition <= 0){
			SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("kaouyu", Context.MODE_PRIVATE);
			int userid = preferences.getInt("UserID", 0);
			state.lastPosition = userid;
		}
		userId = String.valueOf(state.lastPosition);
	}

	/**
	 * Request id 97 is not above 100, so postSignedRequest sends it even while userId is still
	 * "0". Success arrives as the echoed funcid, which can be 97 to 102, and failure arrives as
	 * -97.
	 */
	public void userLogin(){
		String deviceId = MyApplication.getInstance().deviceId;
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceid", deviceId);
		params.put("mobileinfo", AppUtils.getDeviceInfo());
		params.put("marketid", "C");
		params.put("advs", "1");
		params.put("innerversion","10700400");
		postSignedRequest("https://app.vocab.example/v3/Serve/userlogin2",params, 97, null, "");
	}

	/**
	 * Id 96 is also at or below the 100 threshold, so this request goes out without a valid user
	 * id.
	 */
	public void getHtml(String filename) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("filename", filename);
		postSignedRequest("https://app.vocab.example/v3/Ufiles/gethtml",params, 96, null, "");
	}

	/**
	 * Id 121 is above 100. While userId is "0" this call only shows a toast and gives the handler
	 * no message at all.
	 */
	public void getAppInfo(){
		Map<String, String> params = new HashMap<String, String>();
		postSignedRequest("https://app.vocab.example/v3/Serve/appinfo",params, 121, null, "");
	}

	
	/**
	 * A parameter is left out when its argument is an empty string. The arguments must not be
	 * null, because each equals call is made on the argument itself and would throw a
	 * NullPointerException.
	 */
	public void getBooks(String userid,String grade,String semester,String bookid) {
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/books");
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("app_id", "1");
		if(!bookid.equals("")){
			params.addBodyParameter("book_id", bookid);
		}
		if(!grade.equals("")){
			params.addBodyParameter("grade", grade);
		}
		if(!semester.equals("")){
			params.addBodyParameter("semester", semester);
		}
		// Returning false from onCache means a cached copy is not taken as the result, so the
		// network reply is what reaches onSuccess. The same pattern repeats in the callbacks
		// below.
		x.http().post(params, new Callback.CacheCallback<String>() {
 			private String result = null;
 			private boolean failed = false;

 			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				// onFinished runs after either onSuccess or onError, and failed is set only by
				// onError.
				if (!failed) {
					
				}
			}
			@Override
			public void onSuccess(String json) {
				
				// A null body sends nothing. A body of "" or "[]" sends what -1 with obj "". Any
				// other body sends what 1, with obj set to the Book list parsed by
				// JsonUtil.parseList.
				if(json!=null){
						result = json;
						Message msg;
						if(result.equals("")||result.equals("[]")){
							msg = handler.obtainMessage(-1, "");
						}else{
							msg = handler.obtainMessage(1, "");
							msg.obj = JsonUtil.parseList(result, Book.class);
						}
						handler.sendMessage(msg);
   				}
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}
	
	public void getUnits(String userid,String bookid){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/units");
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("book_id", bookid);
		// The token is the MD5, from TokenUtils, of a fixed prefix followed by the same userid
		// that is sent as user_id. If user_id changes, the token must be recomputed from the new
		// value.
		String md5str = TokenUtils.md5("TOKEN_SALT" + userid);
		params.addBodyParameter("token", md5str);
		x.http().post(params, new Callback.CacheCallback<String>() {
 			private String result = null;
 			private boolean failed = false;

 			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {
					
				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				// Only a null body is skipped; any other body, even "" or "[]", is parsed and sent
				// as what 2 with a UnitItem list. Unlike getBooks, no empty-body case produces a
				// negative code.
				if(json!=null){
						result = json;
						msg = handler.obtainMessage(2, "");
						msg.obj = JsonUtil.parseList(result, UnitItem.class);
						handler.sendMessage(msg);
				}
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}
	
	/**
	 * Same token scheme as getUnits, with is_qn set to "1".
	 */
	public void getQnWords(String userid,String bookid,String unitid){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/qn_words");
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("book_id", bookid);
		params.addBodyParameter("unit_id", unitid);
		String md5str = TokenUtils.md5("TOKEN_SALT" + userid);
		params.addBodyParameter("token", md5str);
		params.addBodyParameter("is_qn", "1");
		x.http().post(params, new Callback.CacheCallback<String>() {
 			private String result = null;
 			private boolean failed = false;

 			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {
					
				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				// A null body sends -3. Every other body becomes what 3 with a Word list, and
				// network errors send nothing.
				if(json!=null){
						result = json;
						msg = handler.obtainMessage(3, "");
						msg.obj = JsonUtil.parseList(result, Word.class);
				}else{
					msg = handler.obtainMessage(-3, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}
	
	/**
	 * Unlike the units and words calls, this request carries no token.
	 */
	public void getExercise(String userid,String bookid,String unitid){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/exercise");
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("book_id", bookid);
		params.addBodyParameter("unit_id", unitid);
		x.http().post(params, new Callback.CacheCallback<String>() {
			private String result = null;
			private boolean failed = false;

			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {

				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				// obj holds a list of the nested Word.Chapter type; a null body gives -5.
				if(json!=null){
					result = json;
					msg = handler.obtainMessage(5, "");
					msg.obj = JsonUtil.parseList(result, Word.Chapter.class);
				}else{
					msg = handler.obtainMessage(-5, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}
	
	/**
	 * Posts to the get_nce path on the lessons host with the usual token derived from userid.
	 */
	public void getQuizItems(String userid,String bookid,String unitid){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/get_nce/get_quiz_items");
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("book_id", bookid);
		params.addBodyParameter("unit_id", unitid);
		params.addBodyParameter("token", TokenUtils.md5("TOKEN_SALT" + userid));
		x.http().post(params, new Callback.CacheCallback<String>() {
			private String result = null;
			private boolean failed = false;

			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {

				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				// parseObject is used here, so obj is a single ExerciseData object rather than a
				// list; a null body gives -52.
				if(json!=null){
					result = json;
					msg = handler.obtainMessage(52, "");
					msg.obj = JsonUtil.parseObject(result, ExerciseData.class);
				}else{
					msg = handler.obtainMessage(-52, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}

	/**
	 * Same token scheme as getQuizItems, without a unit id.
	 */
	public void getQuizUnits(String userid,String bookid){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/get_nce/get_quiz_units");
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("book_id", bookid);
		params.addBodyParameter("token", TokenUtils.md5("TOKEN_SALT" + userid));
		x.http().post(params, new Callback.CacheCallback<String>() {
			private String result = null;
			private boolean failed = false;

			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {

				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				// what 51 carries a Chapter list, and a null body gives -51.
				if(json!=null){
					result = json;
					msg = handler.obtainMessage(51, "");
					msg.obj = JsonUtil.parseList(result, Chapter.class);
				}else{
					msg = handler.obtainMessage(-51, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}
	
	/**
	 * Every value goes as text, so the caller formats the score, the time and the accuracy before
	 * calling.
	 */
	public void addUserQuiz(String userId,String unitId,String answer,String score,String timeLong,String accuracy){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/add_user_quiz");
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("unit_id", unitId);
		params.addBodyParameter("answer", answer);
		params.addBodyParameter("score", score);
		params.addBodyParameter("time_long", timeLong);
		params.addBodyParameter("accuracy", accuracy);
		
		x.http().post(params, new Callback.CacheCallback<String>() {
 			private String result = null;
 			private boolean failed = false;

 			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {
					
				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				// A null, "" or "[]" body sends -60. Anything else becomes what 60 with an
				// ExerciseContent list parsed from the reply.
				if(json!=null){
						if(json.equals("[]")||json.equals("")){
							msg = handler.obtainMessage(-60,"");
						}else{
							result = json;
						
							msg = handler.obtainMessage(60, "");
							msg.obj = JsonUtil.parseList(result, ExerciseContent.class);
						}
				}else{
					msg = handler.obtainMessage(-60,"");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}
	
	/**
	 * Same reply shape as addUserQuiz but reported under 61 and -61. Here the null check is folded
	 * into a single condition.
	 */
	public void getUserQuiz(String userId,String unitId){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/user_quiz");
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("unit_id", unitId);
		
		x.http().post(params, new Callback.CacheCallback<String>() {
 			private String result = null;
 			private boolean failed = false;

 			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {
					
				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				if (json == null || json.equals("[]") || json.equals("")) {
						msg = handler.obtainMessage(-61,"");
				} else {
					result = json;
					msg = handler.obtainMessage(61, "");
					msg.obj = JsonUtil.parseList(result, ExerciseContent.class);
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}
	
	/**
	 * The caller supplies complete RequestParams, URI included. Results come back as 4 with a
	 * ScoreResult, or as -4.
	 */
	public  void postRequestForResult(final Context context,RequestParams params){
		x.http().post(params, new Callback.CacheCallback<String>() {
			private String result = null;
			private boolean failed = false;

			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
					handler.sendMessage(handler.obtainMessage(-4, ""));
				}else{
					Message msg = handler.obtainMessage(-4, "");
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {

				}
			}
			@Override
			public void onSuccess(String json) {
				// A null or "" body sends nothing. If JsonUtil.parse gives null, -4 is sent.
				// Otherwise the body is parsed again as a ScoreResult and sent under 4.
				if(json!=null&&!json.equals("")){
						result = json;
						if(JsonUtil.parse(json)!=null){
							ScoreResult scoreResult = JsonUtil.parseObject(result, ScoreResult.class);
							
							Message msg = handler.obtainMessage(4, "");
							msg.obj = scoreResult;
							handler.sendMessage(msg);
   						}else{
	   						Message msg = handler.obtainMessage(-4, "");
							handler.sendMessage(msg);
						}
				}
			}

			@Override
			public boolean onCache(String json) {
				result = json;
				return false;
			}
		});
	}
	
	/**
	 * When exercise is 0 or less, only unitid is sent. A positive value adds exercise, the literal
	 * type list "(1,2,3,4,5,6)", count 2 and random 1, all as strings.
	 */
	public void getWordList(String unitid,int exercise){
		Map<String, String> params = new HashMap<String, String>();
		params.put("unitid", unitid);
		
		if(exercise>0){
			params.put("exercise", String.valueOf(exercise));
			params.put("type", "(1,2,3,4,5,6)");
			params.put("count", "2");
			params.put("random", "1");
		}
		
		// Request id 131, so the accepted reply ids are 131 to 136 and a failure is -131.
		postSignedRequest("https://app.vocab.example/v3/bookdata/wordlist3",params, 131, null, "");
	}
	
	/**
	 * This request and the two below post to the same URL with the same id 132. They differ only
	 * in which score key they send: readscore, examplescore or writescore.
	 */
	public void submitReadTask(String unitid,String wordid,String excount,String readscore){
		Map<String, String> params = new HashMap<String, String>();
		params.put("unitid", unitid);
		params.put("wordid", wordid);
		params.put("excount", excount);
		params.put("readscore", readscore);

		postSignedRequest("https://app.vocab.example/v3/Transform/word_task",params, 132, null, "");
	}
	
	public void submitExampleTask(String unitid,String wordid,String excount,String examplescore){
		Map<String, String> params = new HashMap<String, String>();
		params.put("unitid", unitid);
		params.put("wordid", wordid);
		params.put("excount", excount);
		params.put("examplescore", examplescore);

		postSignedRequest("https://app.vocab.example/v3/Transform/word_task",params, 132, null, "");
	}
	
	public void reportWriteTask(String unitid,String wordid,String excount,String writescore){
		Map<String, String> params = new HashMap<String, String>();
		params.put("unitid", unitid);
		params.put("wordid", wordid);
		params.put("excount", excount);
		params.put("writescore", writescore);

		postSignedRequest("https://app.vocab.example/v3/Transform/word_task",params, 132, null, "");
	}
	
	/**
	 * The wordids argument is sent under the key "answers".
	 */
	public void submitTestScore(String unitid,String wordids,String score,String usetimes,String rightrate){
		Map<String, String> params = new HashMap<String, String>();
		params.put("unitid", unitid);
		params.put("score", score);
		params.put("usetimes", usetimes);
		params.put("rightrate", rightrate);
		params.put("answers", wordids);

		postSignedRequest("https://app.vocab.example/v3/exerdata/submitjsontest",params, 138, null, "");
	}
	
	public void getStudiedWords(String unitid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("unitid", unitid);
		postSignedRequest("https://app.vocab.example/v3/bookdata/wordstudied",params, 149, null, "");
	}
	
	public void getNoteUnits(String bookid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("marketid", "C");
		params.put("bookid", bookid);
		postSignedRequest("https://app.vocab.example/v3/bookdata/noteunit",params, 144, null, "");
	}
	
	public void getXbNotes(String unitid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("unitid", unitid);
		postSignedRequest("https://app.vocab.example/v3/bookdata/XBNotes",params, 145, null, "");
	}
	
	public void getQrcode(){
		Map<String, String> params = new HashMap<String, String>();
		postSignedRequest("https://app.vocab.example/v3/Ufiles/getqcode",params, 155, null, "");
	}
	
	/**
	 * Posts to get_nce on the lessons host with no token.
	 */
	public void getDianduSections(String userid,String bookid){                                                                                                                   
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/get_nce/get_diandu_sections");
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("book_id", bookid);
		x.http().post(params, new Callback.CacheCallback<String>() {
 			private String result = null;
 			private boolean failed = false;

 			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {
					
				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				if(json!=null){
					result = json;
					// Length is the only test of content here: a body longer than 100 characters
					// counts as data. For example "[]" (2 characters) or a 60-character object
					// gives -40, while a 150-character body is parsed into a Dimensions list and
					// sent as 40.
					if(json.length()>100){
						msg = handler.obtainMessage(40, "");
						msg.obj = JsonUtil.parseList(result, Dimensions.class);
   					}else{
   						msg = handler.obtainMessage(-40, "");
   					}
				}else{
					msg = handler.obtainMessage(-40, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				result = arg0;
				return false;
			}
		});
	}
	
	public void getDianduNoteData(String userid,String bookid,String unitid){                                                                                                                   
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/get_nce/get_diandu_note_datas");
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("book_id", bookid);
		params.addBodyParameter("unit_id", unitid);
		x.http().post(params, new Callback.CacheCallback<String>() {
 			private String result = null;
 			private boolean failed = false;

 			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
								
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {
					
				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				if(json!=null){
					result = json;
					// Same length test as getDianduSections but with a 200-character threshold.
					// Longer bodies become a Record list under 42; shorter ones give -42.
					if(json.length()>200){
						msg = handler.obtainMessage(42, "");
						msg.obj = JsonUtil.parseList(result, Record.class);
   					}else{
   						msg = handler.obtainMessage(-42, "");
   					}
				}else{
					msg = handler.obtainMessage(-42, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				result = arg0;
				return false;
			}
		});
	}
	
	public void getSpokenList(String bookid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookid", bookid);
		postSignedRequest("https://app.vocab.example/v3/Transform/spokenlist",params, 143, null, "");
	}
	
	public void getExerUnits(String bookid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("marketid", "C");
		params.put("bookid", bookid);
		postSignedRequest("https://app.vocab.example/v3/exerdata/exerunit2",params, 135, null, "");
	}
	
	public void getExerList(String unitid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("unitid", unitid);
		params.put("count", "20");
		params.put("typelist", "(1,2,3,4,5,6,9,10,11,12,13,16)");
		
		params.put("random", "1");
		postSignedRequest("https://app.vocab.example/v3/exerdata/exerlist",params, 136, null, "");
	}
	
	public void getExerRecord(String unitid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("unitid", unitid);
		postSignedRequest("https://app.vocab.example/v3/exerdata/getexerrecord",params, 137, null, "");
	}
	
	public void getWordBook(int pageIndex,int pageSize){
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));
		postSignedRequest("https://app.vocab.example/v3/wordbook/getwordbook",params, 146, null, "");
	}
	
	public void getWordSimilar(int similarid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("similarid", String.valueOf(similarid));
		postSignedRequest("https://app.vocab.example/v3/bookdata/wordsimilar",params, 140, null, "");
	}
	
	public void getWordGroup(int groupid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("groupid", String.valueOf(groupid));
		postSignedRequest("https://app.vocab.example/v3/bookdata/wordgroup",params, 141, null, "");
	}
	
	public void addWordToBook(String bookid,String wordid,String unitid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("wordid", wordid);
		params.put("unitid", unitid);
		params.put("bookid", bookid);
		postSignedRequest("https://app.vocab.example/v3/wordbook/addword",params, 142, null, "");
	}
	
	public void getTextbookUnits(String bookid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("marketid", "C");
		params.put("bookid", bookid);
		postSignedRequest("https://app.vocab.example/v3/bookdata/textbookunit",params, 133, null, "");
	}
	
	public void getWordUnits(String bookid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("marketid", "C");
		params.put("bookid", bookid);
		postSignedRequest("https://app.vocab.example/v3/bookdata/wordunit2",params, 130, null, "");
	}
	
	public void queryBookWord(String wordname,String bookid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("word", wordname);
		params.put("bookid", bookid);
		params.put("needbookinfo", "1");
		postSignedRequest("https://app.vocab.example/v3/bookdata/query1word",params, 139, null, "");
	}
	
	/**
	 * The only signed request that carries a file. A non-null audioFile switches postSignedRequest
	 * to multipart, and wordname travels as the FileText part.
	 */
	public void uploadAudioScore(File audioFile,String wordname,String format){
		Map<String, String> params = new HashMap<String, String>();
		params.put("format", format);
		postSignedRequest("https://app.vocab.example/v3/Ufiles/audioscore",params, 129, audioFile, wordname);
	}

	/**
	 * The only GET here, and it sends no parameters.
	 */
	public void getBaiduAccessToken(){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/get_baidu_access_token");
		x.http().get(params, new Callback.CacheCallback<String>() {
			private String result = null;
			private boolean failed = false;

			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {

				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				// Any body that contains the substring "error" anywhere gives -47. Everything else
				// is parsed as one WordItem and sent as 47.
				if(json!=null&&!json.contains("error")){
					result = json;
					msg = handler.obtainMessage(47, "");
					msg.obj = JsonUtil.parseObject(result, WordItem.class);
				}else{
					msg = handler.obtainMessage(-47, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}
	
	/**
	 * gametype goes as its decimal text together with the fixed marketid "C".
	 */
	public void getGameUnit(String bookid,int gametype){
		Map<String, String> params = new HashMap<String, String>();
		params.put("marketid", "C");
		params.put("bookid", bookid);
		params.put("gametype", String.valueOf(gametype));
		postSignedRequest("https://app.vocab.example/v3/game/gameunit",params, 153, null, "");
	}
	
	public void getGameWords(String unitid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("unitid", unitid);
		postSignedRequest("https://app.vocab.example/v3/game/gameword",params, 154, null, "");
	}
	
	public void getDownloadUrl(String filename){
		Map<String, String> params = new HashMap<String, String>();
		params.put("filename", filename);
		postSignedRequest("https://app.vocab.example/v3/Ufiles/getdownloadurl",params, 156, null, "");
	}


	/**
	 * reportTask1, reportTask2 and reportTask3 post the same fields to the same endpoint and
	 * differ only in the key that carries log: task1, task2 or task3. In all three, onSuccess does
	 * nothing and errors only show a toast, so the handler never receives a message from them.
	 */
	public void reportTask1(String user_id,String book_id,String unit_id,String word_id,String log){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/user_completed_task");
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("book_id", book_id);
		params.addBodyParameter("unit_id", unit_id);
		params.addBodyParameter("word_id", word_id);
		params.addBodyParameter("task1", log);
		
		x.http().post(params, new Callback.CacheCallback<String>() {
 			private String result = null;
 			private boolean failed = false;

 			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {
					
				}
			}
			@Override
			public void onSuccess(String json) {
			}

			@Override
			public boolean onCache(String arg0) {
				result = arg0;
				return false;
			}
			
		});
	}
	
	public void reportTask2(String user_id,String book_id,String unit_id,String word_id,String log){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/user_completed_task");
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("book_id", book_id);
		params.addBodyParameter("unit_id", unit_id);
		params.addBodyParameter("word_id", word_id);
		params.addBodyParameter("task2", log);
		
		x.http().post(params, new Callback.CacheCallback<String>() {
 			private String result = null;
 			private boolean failed = false;

 			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {
					
				}
			}
			@Override
			public void onSuccess(String json) {
				
			}

			@Override
			public boolean onCache(String arg0) {
				result = arg0;
				return false;
			}
		});
	}
	
	public void reportTask3(String user_id,String book_id,String unit_id,String word_id,String log){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/user_completed_task");
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("book_id", book_id);
		params.addBodyParameter("unit_id", unit_id);
		params.addBodyParameter("word_id", word_id);
		params.addBodyParameter("task3", log);
		
		x.http().post(params, new Callback.CacheCallback<String>() {
 			private String result = null;
 			private boolean failed = false;

 			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {
					
				}
			}
			@Override
			public void onSuccess(String json) {
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}

	/**
	 * page and pageSize are passed through as strings.
	 */
	public void getUserWordList(String userid,String bookid,String page,String pageSize){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/user_word_list");
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("book_id", bookid);
		params.addBodyParameter("page", page);
		params.addBodyParameter("page_size", pageSize);
		x.http().post(params, new Callback.CacheCallback<String>() {
			private String result = null;
			private boolean failed = false;

			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {
					
				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				// A null body gives -45. Anything else is parsed as one UserWordList and sent as
				// 45.
				if(json!=null){
						result = json;
						msg = handler.obtainMessage(45, "");
						msg.obj = JsonUtil.parseObject(result, UserWordList.class);
				}else{
					msg = handler.obtainMessage(-45, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}
	

	/**
	 * Shares the word_operate endpoint with removeFavorite; only the action value differs. Success
	 * is 43 with an ApiResult.
	 */
	public void addFavorite(String userid,String bookid,String wordid){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/word_operate");
		params.addBodyParameter("action", "favorite");
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("book_id", bookid);
		params.addBodyParameter("word_id", wordid);
		x.http().post(params, new Callback.CacheCallback<String>() {
			private String result = null;
			private boolean failed = false;

			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {

				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				if(json!=null){
					result = json;
					msg = handler.obtainMessage(43, "");
					msg.obj = JsonUtil.parseObject(result, ApiResult.class);
				}else{
					msg = handler.obtainMessage(-43, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				result = arg0;
				return false;
			}
		});
	}

	public void removeFavorite(String userid,String bookid,String wordid){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/word_operate");
		params.addBodyParameter("action", "remove_favorite");
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("book_id", bookid);
		params.addBodyParameter("word_id", wordid);
		x.http().post(params, new Callback.CacheCallback<String>() {
			private String result = null;
			private boolean failed = false;

			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				// Unlike addFavorite, a network error here also sends -44, and only when a handler
				// is set.
				if (handler != null) {
					handler.sendEmptyMessage(-44);
				}
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {
					
				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				if(json!=null){
					result = json;
					msg = handler.obtainMessage(44, "");
					msg.obj = JsonUtil.parseObject(result, ApiResult.class);
				}else{
					msg = handler.obtainMessage(-44, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				result = arg0;
				return false;
			}
		});
	}
	

	/**
	 * Reads the current book and both progress values from the shared book state, sending
	 * maxProgress as verres and progress as verdata. A new random servcode from
	 * AppUtils.randomInt(100000, 999999) is made on each call and exists only in this request.
	 */
	public void getServiceCode(){
		BookState state = MyApplication.bookState; 
		String mobileInfo = AppUtils.getDeviceInfo();
		int servCode = AppUtils.randomInt(100000, 999999);
		String deviceId = MyApplication.getInstance().deviceId;
		Map<String, String> params = new HashMap<String, String>();
		params.put("marketid", "C");
		params.put("bookid", String.valueOf(state.curBook));
		params.put("versdk", String.valueOf(Build.VERSION.SDK_INT));  
		params.put("verres", String.valueOf(state.maxProgress));
		params.put("verdata", String.valueOf(state.progress));
		params.put("mobileinfo", mobileInfo);
		params.put("deviceid", deviceId);
		params.put("servcode", String.valueOf(servCode));
		params.put("innerversion","10700400");
		postSignedRequest("https://app.vocab.example/v3/Serve/servicecode",params, 126, null, "");
	}

	public void findAliAuth(){
		Map<String, String> params = new HashMap<String, String>();
		postSignedRequest("https://app.vocab.example/v3/ALIpay/findaliauth",params, 124, null, "");
	}

	public void findAliPay(String aliuserid,String authcode){
		Map<String, String> params = new HashMap<String, String>();
		params.put("aliuserid", aliuserid);
		params.put("authcode", authcode);
		params.put("deviceid", MyApplication.getInstance().deviceId);
		postSignedRequest("https://app.vocab.example/v3/ALIpay/findpay",params, 125, null, "");
	}

	public void findWxPay(String wxcode){
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", wxcode);
		params.put("deviceid", MyApplication.getInstance().deviceId);
		postSignedRequest("https://app.vocab.example/v3/WXpay/findpay",params, 122, null, "");
	}


	/**
	 * Uses the same URL as queryWxPayTrade but id 107 and only bookid, so each reply is reported
	 * under its own what range.
	 */
	public void queryWxPay(int bookid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookid", String.valueOf(bookid));
		postSignedRequest("https://app.vocab.example/v3/WXpay/querypay",params, 107, null, "");
	}

	
	/**
	 * The same relation as queryWxPay, here with queryAliPayTrade; this one uses id 108.
	 */
	public void queryAliPay(int bookid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookid", String.valueOf(bookid));
		postSignedRequest("https://app.vocab.example/v3/ALIpay/querypay",params, 108, null, "");
	}

	// paytype为0时走微信支付，否则走支付宝
	public void requestPay2(int paytype,String bookid,String saleprice){
		// Any paytype other than 0, negative included, takes the 110 branch. String.valueOf on the
		// String saleprice gives the same text, or "null" for a null argument.
		Map<String, String> params = new HashMap<String, String>();
		String deviceId = MyApplication.getInstance().deviceId;
		int func = 0;
		String url = "";
		if(paytype == 0){
			func = 109;
			url = "https://app.vocab.example/v3/WXpay/wxreqpay";
		}else{
			func = 110;
			url = "https://app.vocab.example/v3/ALIpay/alireqpay";
		}
		params.put("bookid", bookid);
		params.put("marketid", "C");
		params.put("deviceid", deviceId);
		params.put("mobileinfo", AppUtils.getDeviceInfo());
		params.put("saleprice", String.valueOf(saleprice));
		postSignedRequest(url,params, func, null, "");
	}
	
	
	/**
	 * Adds marketid and tradeno to the querypay call and uses id 114 instead of 107.
	 */
	public void queryWxPayTrade(int bookid,String tradeno){
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookid", String.valueOf(bookid));
		params.put("marketid", "C");
		params.put("tradeno", tradeno);
		postSignedRequest("https://app.vocab.example/v3/WXpay/querypay",params, 114, null, "");
	}
	
	/**
	 * Adds marketid and tradeno to the querypay call and uses id 115 instead of 108.
	 */
	public void queryAliPayTrade(int bookid,String tradeno){
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookid", String.valueOf(bookid));
		params.put("marketid", "C");
		params.put("tradeno", tradeno);
		postSignedRequest("https://app.vocab.example/v3/ALIpay/querypay",params, 115, null, "");
	}

	/**
	 * Sends only the common fields that postSignedRequest adds.
	 */
	public void getPays(){
		Map<String, String> params = new HashMap<String, String>();
		postSignedRequest("https://app.vocab.example/v3/userdata/getpays",params, 120, null, "");
	}

	public void getWxPayQrcode(){
		Map<String, String> params = new HashMap<String, String>();
		postSignedRequest("https://app.vocab.example/v3/WXpay/qrcode",params, 123, null, "");
	}

	public void getBookTypes(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("marketid", "C");
		postSignedRequest("https://app.vocab.example/v3/bookdata/getbooktype",params, 104, null, "");
	}

	/**
	 * The book type key is sent under the name "bookname".
	 */
	public void getBookList(String bookTypeKey){
		Map<String, String> params = new HashMap<String, String>();
		params.put("marketid", "C");
		params.put("bookname", bookTypeKey);
		postSignedRequest("https://app.vocab.example/v3/bookdata/getbooklist",params, 105, null, "");
	}

	/**
	 * Id 106 also falls inside the 105 to 110 window accepted for getBookList and the 102 to 107
	 * window for getBookInfo, so a reply's what alone does not show which of these methods sent
	 * the request.
	 */
	public void getBookDetail(String bookid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookid", bookid);
		postSignedRequest("https://app.vocab.example/v3/bookdata/bookdetail",params, 106, null, "");
	}

	public void getBookInfo(int bookid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("marketid", "C");
		params.put("bookid", String.valueOf(bookid));
		postSignedRequest("https://app.vocab.example/v3/bookdata/bookinfo2",params, 102, null, "");
	}

	/**
	 * Carries the same fields as getAliPayCode; the only differences are the WXpay URL and id 112
	 * instead of 113.
	 */
	public void getWxPayCode(int bookid,String saleprice){
		String deviceId = MyApplication.getInstance().deviceId;
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookid", String.valueOf(bookid));
		params.put("marketid", "C");
		params.put("saleprice", saleprice);
		params.put("deviceid", deviceId);
		params.put("mobileinfo", AppUtils.getDeviceInfo());
		postSignedRequest("https://app.vocab.example/v3/WXpay/getpaycode",params, 112, null, "");
	}


	public void getAliPayCode(int bookid,String saleprice){
		String deviceId = MyApplication.getInstance().deviceId;
		Map<String, String> params = new HashMap<String, String>();
		params.put("bookid", String.valueOf(bookid));
		params.put("marketid", "C");
		params.put("saleprice", saleprice);
		params.put("deviceid", deviceId);
		params.put("mobileinfo", AppUtils.getDeviceInfo());
		postSignedRequest("https://app.vocab.example/v3/ALIpay/getpaycode",params, 113, null, "");
	}


	//带签名的JSON请求，结果以返回的funcid为what发给handler，失败时为负的requestId
	private void postSignedRequest(String url,Map<String, String> params,final int requestId,File audioFile,String fileText){
		// Only ids above 100 are checked. Integer.parseInt would throw if userId were not numeric,
		// but init always stores the text of an int.
		if(requestId>100){
			if(Integer.parseInt(userId)==0){
				// The refusal returns before any network call and sends nothing to the handler, so
				// the caller gets neither a result nor -requestId.
				ToastUtil.show("用户信息无效，请退出App后重试。" + userId + ":" + requestId);
				return;
			}
		}
		// The caller's map is changed in place; each caller here builds a new map for every call.
		params.put("userid", userId);
		params.put("appid", appId);
		params.put("appversion", appVersion);
		params.put("api", "3");
		// The time is in whole seconds, cast to int before it is turned into text.
		long timeStamp = System.currentTimeMillis() / 1000;
		params.put("time", String.valueOf((int)timeStamp));
		params.put("funcid", String.valueOf(requestId));
		// nonce2 keeps this value so onSuccess can compare it with the nonce echoed in element 3
		// of the reply.
		String nonce = AppUtils.randomAlphanumeric(8);//唯一值
		params.put("nonce", nonce);//验证
		
		String sig = "";
		try {
			// The signature is computed before "signal" is added, so the signed input excludes it,
			// and moving that put above this call would change the signed input. If signing
			// throws, sig stays "" and the request is still sent.
			sig = AppUtils.buildSignedQuery(params, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		final String nonce2 = nonce;
		RequestParams request = new RequestParams();
		// The file and FileText go as their own multipart fields next to JsonData; neither is part
		// of the signed map.
		if(audioFile!=null){
			request.setMultipart(true);
			request.addBodyParameter("AudioScore", audioFile);
			request.addBodyParameter("FileText", fileText);
		}
		params.put("signal", sig);
		
		// All fields, signal included, are serialized into a single body field named JsonData.
		request.addBodyParameter("JsonData", JsonUtil.toJson(params));
		request.setUri(url);
		// Both the read timeout and the connect timeout are 30000 ms.
		request.setReadTimeout(30000);
		request.setConnectTimeout(30000);
		x.http().post(request, new Callback.CacheCallback<String>() {
			private String result = null;
			private boolean failed = false;

			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;	
				// sendEmptyMessage leaves obj null, unlike the empty-body case below, which uses
				// obj "".
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if(handler!=null){
					handler.sendEmptyMessage(-requestId);
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {
				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
					// A null or empty body goes to the else branch, which sends -requestId with
					// obj "".
					if(!TextUtils.isEmpty(json)){
						result = json;
						JSONArray array;
						try {
							// The reply must be a JSON array laid out as [code, message, funcid,
							// nonce, payload]; anything else shows a toast and sends -requestId.
							array = new JSONArray(result);
						} catch (JSONException e) {
							Toast.makeText(x.app(), "解析数据错误。", Toast.LENGTH_LONG).show();
							e.printStackTrace();
							if(handler!=null){
								handler.sendEmptyMessage(-requestId);
							}
							return;
						}
						
						// A missing code defaults to -1, so it is treated the same as a refusal.
						int code = array.optInt(0, -1);
						String message = array.optString(1, "");
						if(code != 0){
							Toast.makeText(x.app(), message, Toast.LENGTH_LONG).show();
							// a refusal reaches the caller as a failed call, so a wait it shows ends
							if(handler!=null){
								handler.sendEmptyMessage(-requestId);
							}
							return;
						}
						
						// 返回的funcid须在[requestId, requestId+5]内，且nonce一致
						int realFunc = array.optInt(2, 0);
						String nonce = array.optString(3, "");
						// A missing funcid defaults to 0 and also lands here. The message is shown
						// as a toast and the method returns, sending nothing to the handler.
						if(realFunc < requestId){
							Toast.makeText(x.app(), message, Toast.LENGTH_LONG).show();
							return;
						}
						
						// Example: for requestId 131, echoed ids 131 to 136 are accepted, while
						// 137 or any nonce that differs from the sent one only shows a toast, with
						// no handler message. Success uses the echoed id as what, not requestId.
						if((realFunc > requestId + 5) ||
								(! nonce.equals(nonce2))){
							Toast.makeText(x.app(), message, Toast.LENGTH_LONG).show();
							return;
						}
						if(handler!=null){
							msg = handler.obtainMessage(realFunc, "");
						}else{
							return;
						}
						// obj is element 4 as a JSONArray, or null when that element is missing or
						// is not an array.
						msg.obj = array.optJSONArray(4);
   				} else {
   					if(handler!=null){
						msg = handler.obtainMessage(-requestId, "");
					}else{
						return;
					}
				}
				// Both branches above return when handler is null, so handler is set by the time
				// this line runs.
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
			return false;
				}
		});
	}

	/**
	 * Same token scheme as the other lessons calls, computed from userId. A body that contains
	 * "error" gives -46; otherwise a Word list is sent under 46.
	 */
	public void queryWordOnline(String userId,String word){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/qn_word");
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("word", word);
		String token = TokenUtils.md5("TOKEN_SALT" + userId);
		params.addBodyParameter("token" , token);
		x.http().post(params, new Callback.CacheCallback<String>() {
			private String result = null;
			private boolean failed = false;

			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {

				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				if(json!=null&&!json.contains("error")){
					result = json;
					msg = handler.obtainMessage(46, "");
					msg.obj = JsonUtil.parseList(result, Word.class);
				}else{
					msg = handler.obtainMessage(-46, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}

	public void getSentenceList(String unitid){
		Map<String, String> params = new HashMap<String, String>();
		params.put("unitid", unitid);
		postSignedRequest("https://app.vocab.example/v3/bookdata/sentancelist",params, 134, null, "");
	}

	/**
	 * Targets rjcz_note under get_nce; the reply is parsed as a single Label object under 65.
	 */
	public void getNote(String user_id, String book_id, String unit_id){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/get_nce/rjcz_note");
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("book_id", book_id);
		params.addBodyParameter("unit_id", unit_id);
		params.addBodyParameter("token" , TokenUtils.md5("TOKEN_SALT" + user_id));
		
		x.http().post(params, new Callback.CacheCallback<String>() {
 			private String result = null;
 			private boolean failed = false;

 			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {
					
				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				if(json!=null){
						result = json;
						
						msg = handler.obtainMessage(65, "");
						msg.obj = JsonUtil.parseObject(result, Label.class);
				}else{
					msg = handler.obtainMessage(-65, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}

	/**
	 * Sends is_qn "1" and the userid token; a WordEntry list is sent under 64, and a null body
	 * gives -64.
	 */
	public void getVideo(String userid,String bookid){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/get_nce/rjcz_video");
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("book_id", bookid);
		params.addBodyParameter("is_qn" , "1");
		params.addBodyParameter("token" , TokenUtils.md5("TOKEN_SALT" + userid));

		x.http().post(params, new Callback.CacheCallback<String>() {
			private String result = null;
			private boolean failed = false;

			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {

				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				if(json!=null){
					result = json;

					msg = handler.obtainMessage(64, "");
					msg.obj = JsonUtil.parseList(result, WordEntry.class);
				}else{
					msg = handler.obtainMessage(-64, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}

	/**
	 * Sends no user data, only the fixed app_id "701"; a ShareItem list is sent under 38.
	 */
	public void shareApp(){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/app_share");
		params.addBodyParameter("app_id", "701");
		
		x.http().post(params, new Callback.CacheCallback<String>() {
 			private String result = null;
 			private boolean failed = false;

 			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {
					
				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				if(json!=null){
						result = json;
						
						msg = handler.obtainMessage(38, "");
						msg.obj = JsonUtil.parseList(result, ShareItem.class);
				}else{
					msg = handler.obtainMessage(-38, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}

	/**
	 * Uses CommonCallback, so there is no onCache and no toast. A cancellation sends nothing, and
	 * an error sends -48 without the null check the signed path does.
	 */
	public void userOff(String unionid){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api/user_off");
		params.addBodyParameter("unionid", unionid);

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				handler.sendMessage(handler.obtainMessage(-48, ""));
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String json) {
				// Success needs a body that does not contain the substring "error"; no payload is
				// attached to 48.
				if(json!=null&&!json.contains("error")){
					handler.sendMessage(handler.obtainMessage(48, ""));
				}else{
					handler.sendMessage(handler.obtainMessage(-48, ""));
				}
			}
		});
	}

	/**
	 * Only user_id is sent; a PayChannel list arrives under 18.
	 */
	public void getMyOrders(String userid){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/index.php/api//myorder");
		params.addBodyParameter("user_id", userid);

		x.http().post(params, new Callback.CacheCallback<String>() {
			private String result = null;
			private boolean failed = false;

			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {

				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				// A null body, a body of exactly "[]", or one containing "error" sends -18; any
				// other body is parsed.
				if(json!=null&&!json.equals("[]")){
					result = json;
					if(!json.contains("error")){
						msg = handler.obtainMessage(18, "");
						msg.obj = JsonUtil.parseList(result, PayChannel.class);
					}else{
						msg = handler.obtainMessage(-18, "");
					}
				}else{
					msg = handler.obtainMessage(-18, "");
				}
				handler.sendMessage(msg);
			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}

	/**
	 * book_id is left out when null. Unlike the other calls, the token is the MD5 of a different
	 * fixed prefix followed by the word, and no user id is sent.
	 */
	public void searchDictionary(String book_id, String word){
		RequestParams params = new RequestParams();
		params.setUri("https://cz.lessons.example/get_cidian/search");

		if (book_id != null) {
			params.addBodyParameter("book_id", book_id);
		}
		params.addBodyParameter("word", word);
		params.addBodyParameter("token", TokenUtils.md5("DICT_TOKEN_SALT" + word));

		x.http().post(params, new Callback.CacheCallback<String>() {
			private String result = null;
			private boolean failed = false;

			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				failed = true;
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				if (arg0 instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) arg0;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
			}

			@Override
			public void onFinished() {
				if (!failed) {

				}
			}
			@Override
			public void onSuccess(String json) {
				Message msg;
				// A body containing "error" gives -67. Otherwise it is parsed as one WordBatch
				// object and sent as 67.
				if(json!=null&&!json.contains("error")){
					result = json;
					msg = handler.obtainMessage(67, "");

					msg.obj = JsonUtil.parseObject(result, WordBatch.class);
				}else{
					msg = handler.obtainMessage(-67, "");
				}
				handler.sendMessage(msg);

			}

			@Override
			public boolean onCache(String arg0) {
				return false;
			}
		});
	}
}
