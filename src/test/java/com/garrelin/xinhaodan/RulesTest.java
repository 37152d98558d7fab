/*
 * handle drives ResponseHandler directly with hand-written replies. The type picks the kind of
 * request and "s" the paging offset; the test then checks the return code and what lands in
 * preferences and the database. In these tests a refused reply returns 0, an unusable one -4, a
 * full list page 1 and a shorter one 2. The other tests go through the screens to check the name
 * and text limits, refused server calls, stopping a route without a fix, and how phone numbers are
 * parsed.
 */
package com.garrelin.xinhaodan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.widget.EditText;

import com.garrelin.xinhaodan.database.DatabaseHelper;
import com.garrelin.xinhaodan.database.LocusDao;
import com.garrelin.xinhaodan.database.PointDao;
import com.garrelin.xinhaodan.database.UserDao;
import com.garrelin.xinhaodan.model.LocusRecord;
import com.garrelin.xinhaodan.model.TrackPoint;
import com.garrelin.xinhaodan.network.HttpHelper;
import com.garrelin.xinhaodan.network.ResponseHandler;
import com.garrelin.xinhaodan.network.TaskParams;
import com.garrelin.xinhaodan.util.AppGlobals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The rules, branches and error paths that the app rests on.
 */
public class RulesTest extends AppTest {

	SharedPreferences prefs() {
		return context.getSharedPreferences("xinhaodan", 0);
	}

	/**
	 * "s" is read as the offset of a list page; the other types here ignore the value 0.
	 */
	int handle(int type, int start, String body) {
		TaskParams request = new TaskParams();
		request.type = type;
		request.params.put("s", start);
		return new ResponseHandler(context, request).handleResponse(body);
	}

	/**
	 * Builds a res-1 reply with count rows whose ids run from first upward; for example, page(11,
	 * 3) gives ids 11, 12 and 13, all with uid 3, a start_time and an end_time of 0.
	 */
	String page(int first, int count) {
		StringBuilder rows = new StringBuilder();
		for (int i = first; i < first + count; i++) {
			rows.append(i == first ? "" : ",").append("{\"id\":").append(i).append(",\"uid\":3,\"title\":\"t").append(i)
					.append("\",\"locus_key\":\"k\",\"start_time\":1400000000,\"end_time\":0,\"start\":{},\"end\":{}}");
		}
		return "{\"res\":1,\"data\":[" + rows + "]}";
	}

	@Test
	public void refusedOrMalformedRepliesChangeNothing() {
		// res 0 returns 0 and stores nothing; "<html>" is not JSON, so it returns -4; a login
		// reply holding only a uid also returns -4, and no uid is saved.
		assertEquals(0, handle(100, 0, "{\"res\":0,\"data\":{\"num\":9,\"title\":\"\",\"url\":\"\",\"content\":\"\"}}"));
		assertEquals(-4, handle(100, 0, "<html>"));
		assertEquals(-4, handle(103, 0, "{\"res\":1,\"data\":{\"uid\":3}}"));
		assertFalse(prefs().contains("versionCode"));
		assertFalse(prefs().contains("uid"));
	}

	@Test
	public void brokenRepliesAndDownloadsLeaveNoTransactionOpen() throws Exception {
		// The same helper database that the DAOs use, so inTransaction shows whether a handler
		// that failed left a transaction open.
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		// This login reply is refused with -4, and the check is that no user row was written and
		// no transaction was left open.
		assertEquals(-4, handle(103, 0, "{\"res\":1,\"data\":{\"uid\":3,\"username\":\"u\",\"nickname\":\"n\",\"photo\":\"\","
				+ "\"reg_type\":\"sina\",\"token\":\"t\",\"message_mould\":\"\",\"fenxiang_mould\":\"\",\"contact_phone\":\"\",\"load_time\":5}}"));
		assertFalse(db.inTransaction());
		assertNull(new UserDao(context).getUserById(3));
		// Unlike the rows built by page, these rows have no start or end objects.
		assertEquals(-4, handle(109, 0, "{\"res\":1,\"data\":[{\"id\":1,\"uid\":3,\"title\":\"t\",\"locus_key\":\"k\",\"start_time\":1,\"end_time\":0}]}"));
		assertFalse(db.inTransaction());
		assertEquals(-4, handle(110, 0, "{\"res\":1,\"data\":[{\"id\":1,\"lid\":1,\"lat\":1,\"lng\":1,\"create_time\":1}]}"));
		assertFalse(db.inTransaction());

		// Binding and then closing a ServerSocket gives a port that nothing listens on, so the
		// download's connection is refused with an IOException.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		TaskParams download = new TaskParams();
		download.type = 201;
		download.url = "http://127.0.0.1:" + closed.getLocalPort() + "/photos/";
		download.params.put("photos", Arrays.asList("a.png"));
		try {
			new HttpHelper(context, download).executeRequest();
			fail();
		} catch (IOException refused) {
		}
		assertFalse(db.inTransaction());
	}

	@Test
	public void listPagesMarkTheLastOneAndTheFirstReplacesTheList() {
		LocusDao dao = new LocusDao(context);
		assertEquals(1, handle(109, 0, page(1, 10)));
		assertEquals(2, handle(109, 10, page(11, 3)));
		// 10 rows from offset 0 plus 3 from offset 10 makes 13; a new page at offset 0 then
		// replaces them all, leaving 2.
		assertEquals(13, dao.listLocus(3, -1).size());
		assertEquals(2, handle(109, 0, page(20, 2)));
		List<LocusRecord> all = dao.listLocus(3, -1);
		assertEquals(2, all.size());
		// An end_time of 0 is stored as no end time, and reads back as null.
		assertNull(all.get(0).endTime);
	}

	@Test
	public void daosUpsertByIdAndPageByOffset() {
		LocusDao loci = new LocusDao(context);
		for (int lid = 1; lid <= 12; lid++) {
			LocusRecord locus = new LocusRecord();
			locus.lid = lid;
			locus.uid = 4;
			locus.title = "t" + lid;
			loci.saveLocus(locus);
		}
		LocusRecord changed = new LocusRecord();
		changed.lid = 12;
		changed.uid = 4;
		changed.title = "new";
		loci.saveLocus(changed);
		// Saving lid 12 a second time replaces that row instead of adding one, so 12 rows remain.
		assertEquals(12, loci.listLocus(4, -1).size());
		assertEquals("new", loci.getLocus(12).title);
		// Rows come newest lid first, 12 down to 1, so offset 10 leaves the last two, of which the
		// first is lid 2.
		List<LocusRecord> second = loci.listLocus(4, 10);
		assertEquals(2, second.size());
		assertEquals(2, second.get(0).lid);

		PointDao points = new PointDao(context);
		TrackPoint point = new TrackPoint();
		point.pid = 7;
		point.lid = 1;
		point.lat = 1.5;
		points.savePoint(point);
		point.lat = 2.5;
		points.savePoint(point);
		// Saving pid 7 twice keeps one row, which holds the later lat of 2.5.
		assertEquals(1, points.listPoints(1).size());
		assertEquals(2.5, points.listPoints(1).get(0).lat, 0);
	}

	@Test
	public void configIsFetchedOnlyOnceADay() {
		// checkDay is set to today's day of the year, so loading skips the daily config fetch and
		// versionCode stays unset; with guideOpen false, loading goes straight to login.
		prefs().edit().putBoolean("guideOpen", false)
				.putInt("checkDay", Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).commit();
		next(start(LoadingActivity.class, null), LoginActivity.class);
		assertFalse(prefs().contains("versionCode"));
	}

	@Test
	public void routeNameMustBeGivenAndAtMostTwentyUnits() {
		MainActivity main = loginToMain();
		EditText name = (EditText) main.inputView.findViewById(R.id.input_edit);
		name.setText("");
		main.inputView.findViewById(R.id.confirm_button).performClick();
		assertEquals("轨迹名称不能为空", ShadowToast.getTextOfLatestToast());
		// 21 Latin letters count 21 units, which is over 20.
		name.setText("abcdefghijklmnopqrstu");
		main.inputView.findViewById(R.id.confirm_button).performClick();
		assertEquals("轨迹名称最长为20个英文或者10个中文", ShadowToast.getTextOfLatestToast());
		// 11 Chinese characters count 22 units and are refused; the button stays enabled.
		name.setText("一二三四五六七八九十一");
		main.inputView.findViewById(R.id.confirm_button).performClick();
		assertEquals("轨迹名称最长为20个英文或者10个中文", ShadowToast.getTextOfLatestToast());
		assertTrue(main.dolineButton.isEnabled());

		// 10 Chinese characters are exactly 20 units and are accepted; the button stays disabled
		// until the server answers.
		name.setText("一二三四五六七八九十");
		main.inputView.findViewById(R.id.confirm_button).performClick();
		assertFalse(main.dolineButton.isEnabled());
		settle();
		assertTrue(main.routeRunning);
	}

	@Test
	public void refusedRouteStartRestoresTheButton() {
		MainActivity main = loginToMain();
		// With a wrong token the server refuses the route start, so no service is started.
		AppGlobals.token = "wrong";
		((EditText) main.inputView.findViewById(R.id.input_edit)).setText("路");
		main.inputView.findViewById(R.id.confirm_button).performClick();
		settle();
		assertEquals("开启记录路线失败", ShadowToast.getTextOfLatestToast());
		assertTrue(main.dolineButton.isEnabled());
		assertFalse(main.routeRunning);
		assertNull(shadowOf(main).getNextStartedService());
	}

	@Test
	public void stoppingARouteBeforeAnyFixIsRefused() {
		loginToMain();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The fix is cleared and a new main screen is built, so the screen has no position when
		// asked to stop the route.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		MainActivity main = start(MainActivity.class, null);
		main.routeRunning = true;
		main.dolineButton.performClick();
		settle();
		assertEquals("保存路线失败", ShadowToast.getTextOfLatestToast());
		assertTrue(main.dolineButton.isEnabled());
		assertTrue(main.routeRunning);
	}

	/**
	 * Fills the field to length characters, puts the cursor at the end and appends one more; the
	 * field is cut back to max, the cursor stays at max, and a toast names the limit.
	 */
	void typeOneMore(EditText edit, int max, int length) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			text.append('字');
		}
		edit.setText(text);
		edit.setSelection(length);
		edit.getText().append("多");
		assertEquals(max, edit.getText().length());
		assertEquals(max, edit.getSelectionStart());
		assertEquals("最多只能输入" + max + "个字符", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textsAreHeldToTheirCaps() {
		loginToMain();
		MessageActivity message = start(MessageActivity.class,
				new Intent(context, MessageActivity.class).putExtra("message", "救命"));
		typeOneMore(message.messageEdit, 140, 140);
		ShareActivity share = start(ShareActivity.class, new Intent(context, ShareActivity.class).putExtra("content", ""));
		typeOneMore(share.contentEdit, 140, 140);
		LocusRecord locus = new LocusRecord();
		locus.lid = 1;
		new LocusDao(context).saveLocus(locus);
		ShareLocusActivity shareLocus = start(ShareLocusActivity.class,
				new Intent(context, ShareLocusActivity.class).putExtra("lid", 1));
		typeOneMore(shareLocus.contentEdit, 140, 140);
		UserInfoActivity settings = start(UserInfoActivity.class, null);
		typeOneMore(settings.messageTemplateEdit, 100, 100);
		typeOneMore(settings.webTemplateEdit, 100, 100);
	}

	@Test
	public void nonNumericIntervalIsRefused() {
		loginToMain();
		UserInfoActivity settings = start(UserInfoActivity.class, null);
		settings.delayTimeText.setText("五");
		settings.findViewById(R.id.right_button).performClick();
		settle();
		assertEquals("记录轨迹间隔必须为数字", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
	}

	@Test
	public void pickedContactsAreAppendedAndBadNumbersSkipped() {
		loginToMain();
		MessageActivity message = start(MessageActivity.class,
				new Intent(context, MessageActivity.class).putExtra("message", "救命"));
		message.findViewById(R.id.phone_button).performClick();
		pickContact(message);
		// Each pick adds its number after a ";" to whatever is already in the field, so the field
		// ends as abc;13700000000;13700000000.
		message.phoneEdit.setText("abc;" + message.phoneEdit.getText());
		message.findViewById(R.id.phone_button).performClick();
		pickContact(message);
		assertEquals("abc;13700000000;13700000000", message.phoneEdit.getText().toString());

		// "abc", "0" and the empty piece after the final ";" are all skipped; only 13800000000
		// gets the text.
		message.phoneEdit.setText("abc;0;13800000000;");
		message.findViewById(R.id.right_button).performClick();
		assertEquals(1, SentSms.sent.size());
		assertEquals("13800000000:救命", SentSms.sent.get(0));
	}
}
