package com.valrovo.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valrovo.net.NetworkManager;
import com.valrovo.reader.gui.logic.PurchaseSerializer;
import com.valrovo.reader.gui.logic.DeviceIdProvider;
import com.valrovo.reader.gui.storage.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Process-wide state of the signed-in user, mirrored into "last_config.xml". Every request reports
 * back through ResultCallback codes.
 */
public final class UserManager {

	Context context;
	private static UserManager instance;

	public String email;
	public int credit;
	public String userName;
	public ArrayList<String> purchases;

	String sessionId;
	private boolean loggedIn;

	private UserManager(final Context context) {
		this.loggedIn = false;

		this.context = context;
	}

	/**
	 * The first caller's context is kept for the whole process, and later contexts are ignored.
	 * The saved session is loaded once, on creation.
	 */
	public static synchronized UserManager getInstance(final Context context) {
		if (instance == null) {
			instance = new UserManager(context);
			instance.restoreSession();
		}

		return instance;
	}

	/**
	 * Created during the first getInstance call, so it posts to that thread's looper. That thread
	 * must have a looper.
	 */
	Handler handler = new Handler();

	/**
	 * With a null callback nothing is sent. The callback gets code 5 with the JSON, or code 0 with
	 * null on any network or parse error.
	 */
	final void request(final String url, final ResultCallback callback) {
		if (callback == null) {
			return;
		}

		final ForwardingResponseListener listener = new ForwardingResponseListener(
				this, callback);
		NetworkManager.getInstance(context)
				.getRequestQueue()
				.add(new JsonObjectRequest(url, new MainThreadResponseListener(
						this, listener), new ErrorResponseListener(
								this, listener)));
	}

	/**
	 * @return the session id for usage in request.
	 */
	public final String getSessionId() {
		return this.sessionId;
	}

	/**
	 * Saves user credit.
	 * @param value new user credit.
	 */
	public final void setCredit(final int value) {
		// Memory and preferences change together, so restoreSession later reads the same value.
		// commit writes synchronously on the calling thread.
		this.credit = value;
		final SharedPreferences sharedPreferences = context
				.getSharedPreferences("last_config.xml", 0);
		sharedPreferences.edit().putInt("credit", credit).commit();
	}

	/**
     * Adds a coment/reply to a book.
     * @param bookId ID of the book.
     * @param review The comment/reply.
     * @param rate rating of your book.
     * @param callback The callback to handle the result of the query.
     * @throws UnsupportedEncodingException if utf-8 encoding is not supported.
     */
	public final void addReview(final long bookId, final String review,
			final int rate, final ResultCallback callback) throws UnsupportedEncodingException {
		if (callback == null)
			return;

		// Only "" and a single space count as empty; longer whitespace passes. A bookId of -1
		// means no book, and a rate of 0 is accepted.
		if (review == null || review.equals("") || review.equals(" ")
				|| bookId == -1 || rate < 0) {
			callback.onResult(3, null);
			return;
		}

		request("http://www.bookstore.example/index.php?r=soap/addreview&session="
				+ sessionId + "&bookId=" + bookId + "&review="
				+ URLEncoder.encode(review, "utf-8") + "&rate=" + rate,
				callback);
	}

	/**
     * Adds a coment/reply to a news.
     * @param newsId ID of the news.
     * @param review The comment/reply.
     * @param callback The callback to handle the result of the query.
     * @throws UnsupportedEncodingException if utf-8 encoding is not supported.
     */
	public final void addComment(final long newsId, final String review,
			final ResultCallback callback) throws UnsupportedEncodingException {
		// No session is sent; the comment is tied to the device id instead. callback must be
		// non-null, since code 3 goes straight to it.
		final String deviceId = DeviceIdProvider.getDeviceId(context);
		if (review == null || TextUtils.isEmpty(review)) {
			callback.onResult(3, null);
			return;
		}

		request("http://www.bookstore.example/api/users.php?option=Msg&view=AddMsgCommentUser"
				+ "&user=library_anonymous"
				+ "&libraryid="
				+ AppConfig.getBookId()
				+ "&newsid="
				+ newsId
				+ "&review="
				+ URLEncoder.encode(review, "utf-8")
				+ "&deviceId="
				+ URLEncoder.encode(deviceId, "utf-8")

		, callback);
	}

	/**
     * Shows the dialog that lets you enter the user information.
     * It needs enter the user information value in the preferences.
     * @param activity The activity of where the dialog is shown.
     */
	public final void showUserInfoDialog(final Activity activity) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				activity);
		final View view = View.inflate(activity, R.layout.dialog_userinfo, null);
		final EditText nameField = (EditText) view
				.findViewById(R.id.editText1);
		final EditText phoneField = (EditText) view
				.findViewById(R.id.editText2);
		// The layout's button is relabelled and used as the submit button.
		final Button button = (Button) view.findViewById(R.id.reader_font_size_plus);
		final ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.progressBar1);
		button.setText(activity.getString(R.string.information));
		builder.setView(view);

		final AlertDialog alertDialog = builder.create();

		alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		// The dialog view only gets a parent after show(), so its padding can only be cleared
		// afterwards.
		alertDialog.show();
		((ViewGroup) view.getParent()).setPadding(0, 0, 0, 0);

		// The dialog stays open until a code 5 registration cancels it.
		button.setOnClickListener(new RegisterClickListener(this, nameField,
				activity, progressBar, phoneField, alertDialog));
	}

	/**
     * Sends a credit check request to the server.
     * @param callback The callback to handle the result of the query.
     */
	public final void checkCredit(final ResultCallback callback) {
		if (callback == null)
			return;

		// Wrapped so a successful reply also updates and saves credit before the caller sees it.
		request("http://www.bookstore.example/index.php?r=soap/checkcredit&session="
				+ sessionId, new CreditUpdateCallback(this, callback));
	}

	/**
     * Saves user name.
     * @param name new user name.
     */
	public final void setName(final String name) {
		this.userName = name;
		final SharedPreferences sharedPreferences = context
				.getSharedPreferences("last_config.xml", 0);
		sharedPreferences.edit().putString("name", userName).commit();
	}

	/**
     * Sends a buy request to the server.
     * @param bookId ID of the book to purchase.
     * @param callback The callback to handle the result of the query.
     */
	public final void buyBook(String bookId, final ResultCallback callback) {
		// callback must be non-null here.
		if (bookId == null) {
			callback.onResult(3, null);
			return;
		}
		request("http://www.bookstore.example/index.php?r=soap/buybook&session="
				+ sessionId + "&bookId=" + bookId, callback);
	}

	/**
     * Sends a login request to the server.
     * @param username username.
     * @param password password.
     * @param callback The callback to handle the result of the query.
     */
	public final void login(final String username, final String password,
			final ResultCallback callback) {
		// The reply is passed on unchanged; this method stores nothing.
		if (username == null || password == null) {
			callback.onResult(3, null);
			return;
		}
		request("https://www.bookstore.example/index.php?r=soap/login&username="
				+ URLEncoder.encode(username) + "&password=" + URLEncoder.encode(password), callback);
	}

	/**
     * Sends a register request to the server.
     * @param email Email, used as login name.
     * @param password password.
     * @param deviceId ID of the device.
     * @param name name of the user.
     * @param callback The callback to handle the result of the query.
     * @throws UnsupportedEncodingException if utf-8 encoding is not supported.
     */
	public final void register(final String email, final String password,
			final String deviceId, final String name, final ResultCallback callback) throws UnsupportedEncodingException {
		// Only email and password map to code 3. deviceId and name must be non-null, because
		// URLEncoder.encode throws on null.
		if (email == null || password == null) {
			callback.onResult(3, null);
			return;
		}

		request("https://www.bookstore.example/index.php?r=soap/register&email="
				+ URLEncoder.encode(email, "utf-8") + "&password=" + URLEncoder.encode(password, "utf-8") + "&deviceId="
				+ URLEncoder.encode(deviceId, "utf-8") + "&name="
				+ URLEncoder.encode(name, "utf-8"), callback);
	}

	/**
     * Saves user purchases.
     * @param jPurchases JSONArray of user purchases.
     */
	public final void savePurchases(org.json.JSONArray jPurchases) {
		// The new list replaces the old one. Every entry must be a string, or the cast throws.
		this.purchases = new ArrayList<String>(jPurchases.length());
		for (int i = 0; i < jPurchases.length(); i++) {
			try {
				purchases.add((String) jPurchases.get(i));
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
		}

		final SharedPreferences sharedPreferences = context
				.getSharedPreferences("last_config.xml", 0);

		// If serialization fails, memory holds the new list but the stored "purchase" keeps its
		// old value.
		try {
			sharedPreferences.edit().putString("purchase",
					PurchaseSerializer.serialize(this.purchases)).commit();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
     * Restores user session from a JSON received from the server.
     * @param result JSON received from the server.
     * @throws org.json.JSONException when JSON does not contain the required fields.
     */
	public final void restoreFromJson(org.json.JSONObject result)
			throws org.json.JSONException {
		final SharedPreferences sharedPreferences = context
				.getSharedPreferences("last_config.xml", 0);
		// Fields are assigned one at a time. If a later key is missing, the exception leaves the
		// earlier fields and loggedIn changed, and nothing is saved.
		this.loggedIn = true;
		sessionId = result.getString("session");
		userName = result.getString("name");
		credit = result.getInt("credit");
		email = result.getString("email");

		// If serialization fails, an empty string is stored while memory keeps the new purchases.
		String purchase = "";
		try {
			final org.json.JSONArray jPurchases = result
					.getJSONArray("purchase");
			this.purchases = new ArrayList<String>(jPurchases.length());
			for (int i = 0; i < jPurchases.length(); i++) {
				purchases.add((String) jPurchases.get(i));
			}
			purchase = PurchaseSerializer.serialize(this.purchases);
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// One commit, so the stored session fields are written together.
		sharedPreferences
				.edit()
				.putString("session", sessionId)
				.putString("name", userName)
				.putInt("credit", credit)
				.putString("purchase", purchase)
				.putString("email", email)
				.commit();
	}

	/**
	 * Sets state of the user to 'logged in'.
	 */
	public final void markLoggedIn() {
		loggedIn = true;
	}

	/**
     * Sends reset password request to the server.
     * @param email Email of user.
     * @param callback The callback to handle the result of the query.
     */
	public final void resetPassword(final String email,
			final ResultCallback callback) {
		if (email == null) {
			callback.onResult(3, null);
			return;
		}
		request("http://www.bookstore.example/index.php?r=soap/resetPass&email="
				+ email, callback);
	}

	/**
     * Activates a user.
     * @param id ID of the user to activate.
     * @param puzzle puzzle value sent with the activation request.
     * @param callback The callback to handle the result of the query.
     */
	public final void activateUser(final String id, final String puzzle,
			final ResultCallback callback) {
		if (id == null || puzzle == null) {
			callback.onResult(3, null);
			return;
		}
		request("http://www.bookstore.example/index.php?r=soap/activeuser&id=" + id
				+ "&puzzle=" + puzzle, callback);
	}

	/**
     * Checks if the user is activated.
     * @param id ID of the user to check.
     * @param pass Password of the user to check.
     * @param callback The callback to handle the result of the query.
     */
	public final void checkActiveUser(final String id, final String pass,
			final ResultCallback callback) {
		if (id == null || pass == null) {
			callback.onResult(3, null);
			return;
		}

		request("https://www.bookstore.example/index.php?r=soap/isActiveUser&id=" + id
				+ "&pass=" + URLEncoder.encode(pass), callback);
	}

	/**
     * Tries to restore user session from preferences.
     * @return {@code true} if there is a logged in user.
     */
	public final boolean restoreSession() {
		// Values already in memory take precedence over preferences.
		if (this.sessionId != null && this.email != null) {
			this.loggedIn = true;
			return true;
		}
		final SharedPreferences sharedPreferences = context
				.getSharedPreferences("last_config.xml", 0);
		// The "session" key alone decides whether anything is loaded. A missing credit reads as 0.
		final boolean contains = sharedPreferences.contains("session");
		if (contains) {
			sessionId = sharedPreferences.getString("session", null);
			userName = sharedPreferences.getString("name", null);
			credit = sharedPreferences.getInt("credit", 0);
			email = sharedPreferences.getString("email", null);
			try {
				purchases = (ArrayList<String>) PurchaseSerializer
						.deserialize(sharedPreferences.getString("purchase", ""));
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Fields are loaded even when this fails, so a stored session without an email fills
			// memory but returns false.
			if (sessionId != null && email != null) {
				loggedIn = true;
				return true;
			}
		}
		return false;
	}

	/**
	 * Logs out the user.
	 */
	public final void logout() {
		// "purchase" is not removed, so purchases survive logout both in memory and in storage.
		context.getSharedPreferences("last_config.xml", 0).edit()
				.remove("session").remove("name").remove("email")
				.remove("credit").commit();
		userName = null;
		sessionId = null;
		email = null;
		credit = 0;
		loggedIn = false;
	}

	/**
     * Sends change password request to the server.
     * @param oldPass Old password.
     * @param newPass New password.
     * @param callback The callback to handle the result of the query.
     */
	public final void changePassword(final String oldPass,
			final String newPass, final ResultCallback callback) {
		if (callback == null)
			return;

		if (oldPass == null || newPass == null) {
			callback.onResult(3, null);
			return;
		}
		request("https://www.bookstore.example/index.php?r=soap/changePass&session="
				+ sessionId + "&oldPass=" + URLEncoder.encode(oldPass) + "&newPass=" + URLEncoder.encode(newPass),
				callback);
	}

	@Override
	public final String toString() {
		// sessionId is left out of this text.
		String result = "[User] name: " + this.userName + " email: "
				+ this.email + " Credit: " + this.credit + " isLogin: "
				+ this.loggedIn + " purchase : ";
		if (this.purchases != null) {
			for (final String purchase : this.purchases) {
				result += " " + purchase;
			}
		}
		return result;
	}
}
