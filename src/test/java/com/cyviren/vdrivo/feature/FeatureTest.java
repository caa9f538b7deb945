/*
 * Exercises the call-log and favorites features against fake content providers under Robolectric.
 * Each test fills the static calls list or contacts map, builds a feature with callLog() or
 * favorites(), starts it and drives it with media key codes through its keyFilter. It then checks
 * what the shadowed text-to-speech engine spoke, which items the feature's search holds, and which
 * call intent was started. setUp clears the shared static data and registers both providers before
 * the service is created, so the features read only what the test wrote.
 */
package com.cyviren.vdrivo.feature;

import static android.view.KeyEvent.KEYCODE_A;
import static android.view.KeyEvent.KEYCODE_MEDIA_NEXT;
import static android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
import static android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.speech.tts.TextToSpeech;

import com.cyviren.vdrivo.VDrivoService;
import com.cyviren.vdrivo.calllog.CallLogCallback;
import com.cyviren.vdrivo.calllog.CallLogFeature;
import com.cyviren.vdrivo.datasearch.DataItem;
import com.cyviren.vdrivo.datasearch.DataSearch;
import com.cyviren.vdrivo.datasearch.contact.ContactSource;
import com.cyviren.vdrivo.favorite.FavoriteCallback;
import com.cyviren.vdrivo.favorite.FavoriteFeature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeatureTest {

	/** Call-log rows as {number, cached name}, newest first. */
	static final List<String[]> calls = new ArrayList<String[]>();
	/** Contact name to number. */
	static final Map<String, String> contacts = new HashMap<String, String>();

	/**
	 * Gives both fake providers no-op write methods, so each subclass only has to answer query.
	 */
	public abstract static class TestProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Ignores projection, selection and order and returns every row of calls, with a date column
	 * so the reader can see which call is newest.
	 */
	public static class CallLogProvider extends TestProvider {
		/**
		 * Holds the cursor from the most recent query, so a test can check afterwards that the
		 * feature closed it.
		 */
		static Cursor last;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { Calls.NUMBER, Calls.CACHED_NAME, Calls.DATE });
			// Dates count down from the list size, so the first row is the newest: with three
			// calls the rows get dates 3, 2 and 1.
			long date = calls.size();
			for (String[] call : calls) {
				cursor.addRow(new Object[] { call[0], call[1], date-- });
			}
			return last = cursor;
		}
	}

	/**
	 * Treats args[0] as a contact name; a name not in contacts gives an empty cursor, which is how
	 * a favorite without a contact is simulated.
	 */
	public static class ContactsProvider extends TestProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			String number = contacts.get(args[0]);
			if (number != null) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put(Phone.CONTACT_ID, 1L);
				row.put(Phone.DISPLAY_NAME, args[0]);
				row.put(Phone.TYPE, Phone.TYPE_MOBILE);
				row.put(Phone.NUMBER, number);
				MatrixCursor.RowBuilder builder = cursor.newRow();
				// Values follow whatever projection the caller asks for, and a column not in the
				// row map is filled with null.
				for (String column : projection) {
					builder.add(row.get(column));
				}
			}
			return cursor;
		}
	}

	/**
	 * Built fresh in setUp for every test; the features get both their context and their speech
	 * engine from it.
	 */
	VDrivoService service;
	/**
	 * Shadow of the last engine instance created, which is the one the service built in setUp.
	 */
	ShadowTextToSpeech tts;

	@Before
	public void setUp() {
		calls.clear();
		contacts.clear();
		// Both providers must be registered before the service is built, so that any lookup the
		// features make reaches these fakes.
		Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		service = Robolectric.buildService(VDrivoService.class).create().get();
		tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The test calls the engine's init listener with SUCCESS itself, before any feature is
		// built.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	private void call(String number, String name) {
		calls.add(new String[] { number, name });
	}

	private BaseFeature callLog() {
		// A new feature object is built on every call, so a test that calls this twice checks
		// state kept outside the instance, such as the limit.
		BaseFeature feature = new CallLogFeature(service, VDrivoService.class, service.getTtsEngine());
		feature.onPrepare(new CommandList());
		return feature;
	}

	private BaseFeature favorites() {
		BaseFeature feature = new FavoriteFeature(service, VDrivoService.class, service.getTtsEngine(), new ContactSource(service));
		feature.onPrepare(new CommandList());
		return feature;
	}

	private List<String> spoken() {
		// Runs pending main-looper work first, so speech posted by a key press is in the list; the
		// list is cumulative across calls.
		shadowOf(Looper.getMainLooper()).idle();
		return tts.getSpokenTextList();
	}

	private Intent placedCall() {
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when no activity was started; each call takes the intent off the queue, so
		// one call is seen once.
		return shadowOf(service.getApplication()).getNextStartedActivity();
	}

	private static List<String> texts(DataSearch search) {
		List<String> texts = new ArrayList<String>();
		for (DataItem item : search.getItems()) {
			texts.add(item.getText());
		}
		return texts;
	}

	private static void assertCall(String uri, Intent intent) {
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}

	@Test
	public void redialsRecentCaller() {
		call("5551002", "Bob");
		call("5551001", "Ann");
		call("5551002", "Bob");
		BaseFeature feature = callLog();
		feature.onStart();
		assertEquals(Arrays.asList("Bob"), spoken());
		assertTrue(feature.keyFilter.accepts(KEYCODE_MEDIA_NEXT));
		assertEquals(Arrays.asList("Bob", "Ann"), spoken());
		assertTrue(feature.keyFilter.accepts(KEYCODE_MEDIA_PLAY_PAUSE));
		assertEquals(Arrays.asList("Bob", "Ann", "Calling Ann"), spoken());
		assertCall("tel:5551001", placedCall());
		feature.onStop();
	}

	@Test
	public void setsHowManyCallersAreListed() {
		call("5551002", "Bob");
		call("5551001", "Ann");
		call("5551003", "Cid");
		CallLogFeature feature = (CallLogFeature) callLog();
		feature.setLimit(2);
		feature.onStart();
		assertEquals(Arrays.asList("Bob", "Ann"), texts(feature.getSearch()));
		assertTrue(CallLogProvider.last.isClosed());
		// The limit outlives the instance: a new feature reads back 2, and setting 1 on an
		// unprepared instance is also seen by the next prepared one.
		assertEquals(2, ((CallLogFeature) callLog()).getLimit());
		new CallLogFeature(service, VDrivoService.class, service.getTtsEngine()).setLimit(1);
		assertEquals(1, ((CallLogFeature) callLog()).getLimit());
	}

	@Test
	public void dialsFavorite() {
		contacts.put("Ann", "5552001");
		BaseFeature feature = favorites();
		((FavoriteFeature) feature).addFavorite("Ann");
		feature.onStart();
		assertEquals("Ann", tts.getLastSpokenText());
		feature.keyFilter.accepts(KEYCODE_MEDIA_PLAY_PAUSE);
		assertEquals("Calling Ann", tts.getLastSpokenText());
		assertCall("tel:5552001", placedCall());
	}

	@Test
	public void keepsFavorites() {
		FavoriteFeature feature = (FavoriteFeature) favorites();
		feature.addFavorite("Ann");
		feature.addFavorite("Bob");
		assertEquals(Arrays.asList("Ann", "Bob"), texts(feature.getSearch()));
		feature.removeFavorite("Ann");
		assertEquals(Arrays.asList("Bob"), texts(feature.getSearch()));
		FavoriteFeature next = (FavoriteFeature) favorites();
		next.onStart();
		assertEquals(Arrays.asList("Bob"), texts(next.getSearch()));
	}

	@Test
	public void reportsSelectionMoves() {
		final List<String> events = new ArrayList<String>();
		call("5551002", "Bob");
		call("5551001", "Ann");
		CallLogFeature callLog = (CallLogFeature) callLog();
		callLog.setCallback(new CallLogCallback() {
			@Override public void onNext() { events.add("call log next"); }
			@Override public void onPrevious() { events.add("call log previous"); }
		});
		FavoriteFeature favorites = (FavoriteFeature) favorites();
		favorites.setCallback(new FavoriteCallback() {
			@Override public void onNext() { events.add("favorite next"); }
			@Override public void onPrevious() { events.add("favorite previous"); }
		});
		favorites.addFavorite("Ann");
		favorites.addFavorite("Bob");
		for (BaseFeature feature : new BaseFeature[] { callLog, favorites }) {
			feature.onStart();
			feature.keyFilter.accepts(KEYCODE_MEDIA_NEXT);
			feature.keyFilter.accepts(KEYCODE_MEDIA_PREVIOUS);
		}
		assertEquals(Arrays.asList("call log next", "call log previous", "favorite next", "favorite previous"), events);
	}

	@Test
	public void listsEachDialableCallerOnce() {
		call("555-1234", "Dash");
		call(null, "Nobody");
		call("-1", "Minus");
		call("5551234", null);
		call("555", null);
		call("5551000", "Anna");
		call("5551001", "Ann");
		call("5551000", "Anna");
		CallLogFeature feature = (CallLogFeature) callLog();
		feature.onStart();
		assertEquals(Arrays.asList("5551234", "555", "Anna", "Ann"), texts(feature.getSearch()));
	}

	@Test
	public void emptyCallLogSaysNothingAndTakesNoKey() {
		BaseFeature feature = callLog();
		feature.onStart();
		for (int key : new int[] { KEYCODE_MEDIA_NEXT, KEYCODE_MEDIA_PREVIOUS, KEYCODE_MEDIA_PLAY_PAUSE }) {
			assertFalse(feature.keyFilter.accepts(key));
		}
		assertTrue(spoken().isEmpty());
		assertNull(placedCall());
	}

	@Test
	public void selectionWrapsAndOtherKeysAreIgnored() {
		call("5551002", "Bob");
		call("5551001", "Ann");
		CallLogFeature feature = (CallLogFeature) callLog();
		feature.onStart();
		assertFalse(feature.keyFilter.accepts(KEYCODE_A));
		assertEquals(0, feature.getSearch().getSelectedIndex());
		feature.keyFilter.accepts(KEYCODE_MEDIA_PREVIOUS);
		feature.keyFilter.accepts(KEYCODE_MEDIA_NEXT);
		feature.onStart();
		// The second onStart speaks Bob again, and the list still holds two items, so starting
		// again does not add the callers twice.
		assertEquals(Arrays.asList("Bob", "Ann", "Bob", "Bob"), spoken());
		assertEquals(Arrays.asList("Bob", "Ann"), texts(feature.getSearch()));
		feature.keyFilter.accepts(KEYCODE_MEDIA_PLAY_PAUSE);
		assertEquals("Calling Bob", tts.getLastSpokenText());
	}

	@Test
	public void firstRunKeepsDefaultLimit() {
		assertEquals(10, ((CallLogFeature) callLog()).getLimit());
	}

	@Test
	public void favoriteWithoutContactDialsNothing() {
		BaseFeature feature = favorites();
		((FavoriteFeature) feature).addFavorite("Zed");
		feature.onStart();
		int said = spoken().size();
		assertTrue(feature.keyFilter.accepts(KEYCODE_MEDIA_PLAY_PAUSE));
		assertEquals(said, spoken().size());
		assertNull(placedCall());
	}
}
