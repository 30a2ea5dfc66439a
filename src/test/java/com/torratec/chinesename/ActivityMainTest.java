/*
 * Robolectric tests that drive ActivityMain through its own controls and then check the results:
 * the mArrayListNames list, the rows in the list view, the clipboard, the text-to-speech engine,
 * the intents it starts, the files it saves and its toasts. Controls are found by their visible
 * text and clicked, and text fields are filled directly. After each click, or before a row is
 * read, the main looper runs for 100 ms so that posted work and layout finish before anything is
 * asserted. setUp gives each test a new, resumed activity, so no state carries over between tests.
 */
package com.torratec.chinesename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    ActivityMain main;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached and its first list is built before a test reads it.
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /** Clicks the on-screen control that shows the text of the string resource iText. */
    void click(int iText) {
        // findByText searches the whole window. If no control shows the text, performClick is
        // called on null and throws, which fails the test.
        findByText(main.getWindow().getDecorView(), main.getString(iText)).performClick();
        // Running the looper for 100 ms lets the click handler's posted work and any task due
        // within that time finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Searches depth-first and in child order and returns the first match. Buttons, edit texts and
     * radio buttons are TextViews, so their labels match too. contentEquals compares characters,
     * so styled text still matches. Returns null when nothing matches.
     */
    static View findByText(View view, String strText) {
        if (view instanceof TextView && strText.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), strText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only fills the field. Nothing reads it until a later click, such as generate or a gender
     * button.
     */
    void type(int iEditTextId, String strText) {
        ((EditText) main.findViewById(iEditTextId)).setText(strText);
    }

    /** The row on screen at position i, once the pending frames are drawn; null when none shows. */
    View row(int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt counts only the rows that are laid out, starting from the first visible one,
        // so an empty or short list gives null.
        return ((ListView) main.findViewById(R.id.listViewNames)).getChildAt(i);
    }

    /**
     * True only when the name is the surname followed by exactly one whole given name. For
     * example, with surname "欧阳", the rest of the name from index 2 onward must be in
     * strArrayGiven.
     */
    static boolean madeOf(String strName, String strFamilyName, String[] strArrayGiven) {
        return strName.startsWith(strFamilyName)
                && Arrays.asList(strArrayGiven).contains(strName.substring(strFamilyName.length()));
    }

    static boolean madeOf(String strName, String[] strArrayGiven) {
        // Tries every surname, so a name is accepted whichever surname, of one character or two,
        // splits it into a listed given name.
        return Arrays.stream(AppCommon.mstrArrayFamilyName).anyMatch(f -> madeOf(strName, f, strArrayGiven));
    }

    String clipboardText() {
        // getText() is null on an empty clipboard, so this is called only after a copy.
        return ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void opensWithOneMaleNameWithARandomSurname() {
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
        assertEquals(1, main.mArrayListNames.size());
        assertTrue(madeOf(main.mArrayListNames.get(0), AppCommon.mstrArrayNameMale));
        assertEquals(main.mArrayListNames.get(0), ((TextView) row(0).findViewById(R.id.textViewName)).getText());
    }

    @Test
    public void generateReadsTypedSurnameAndCount() {
        // A two-character surname checks that the whole typed text is used as the prefix.
        type(R.id.editTextFamilyName, "欧阳");
        type(R.id.editTextTotalNumber, "3");
        click(R.string.activity_main_generate);
        // Generating twice and still getting 3 shows that the list is replaced, not added to (3
        // rather than 6).
        click(R.string.activity_main_generate);
        assertEquals(3, main.mArrayListNames.size());
        for (String strName : main.mArrayListNames) {
            assertTrue(strName, madeOf(strName, "欧阳", AppCommon.mstrArrayNameMale));
        }
        assertEquals(3, ((ListView) main.findViewById(R.id.listViewNames)).getAdapter().getCount());

        type(R.id.editTextTotalNumber, "many");
        // Text that is not a number is expected to give one name. A count of "0" gives an empty
        // list.
        click(R.string.activity_main_generate);
        assertEquals(1, main.mArrayListNames.size());

        type(R.id.editTextTotalNumber, "0");
        click(R.string.activity_main_generate);
        assertEquals(0, main.mArrayListNames.size());
    }

    @Test
    public void familyNameDialogFillsTheFieldAndRegeneratesAndCancelLeavesAll() {
        click(R.string.activity_main_family_name);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 4 is expected to be surname 4 of mstrArrayFamilyName, so the dialog must list
        // surnames in array order. Choosing an item closes the dialog, fills the field and
        // regenerates.
        dialog.getListView().performItemClick(null, 4, 4);
        assertFalse(dialog.isShowing());
        String strFamilyName = AppCommon.mstrArrayFamilyName[4];
        assertEquals(strFamilyName, ((EditText) main.findViewById(R.id.editTextFamilyName)).getText().toString());
        assertTrue(madeOf(main.mArrayListNames.get(0), strFamilyName, AppCommon.mstrArrayNameMale));

        String strName = main.mArrayListNames.get(0);
        click(R.string.activity_main_family_name);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancel must change nothing, so the field and the single earlier name stay as they were.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(strFamilyName, ((EditText) main.findViewById(R.id.editTextFamilyName)).getText().toString());
        assertEquals(Arrays.asList(strName), main.mArrayListNames);
    }

    @Test
    public void genderButtonsSwitchTheGivenNamesAndStayExclusive() {
        RadioButton male = main.findViewById(R.id.radioButtonMale);
        RadioButton female = main.findViewById(R.id.radioButtonFemale);
        type(R.id.editTextTotalNumber, "5");
        // The gender button also regenerates, using the typed count of 5.
        click(R.string.activity_main_female);
        assertTrue(female.isChecked());
        assertFalse(male.isChecked());
        assertEquals(5, main.mArrayListNames.size());
        for (String strName : main.mArrayListNames) {
            assertTrue(strName, madeOf(strName, AppCommon.mstrArrayNameFemale));
        }

        // The male check comes after the female one, so it shows that the switch goes both ways
        // and that only one button stays checked.
        click(R.string.activity_main_male);
        assertTrue(male.isChecked());
        assertFalse(female.isChecked());
        for (String strName : main.mArrayListNames) {
            assertTrue(strName, madeOf(strName, AppCommon.mstrArrayNameMale));
        }
    }

    @Test
    public void copyPutsTheRowAndCopyAllPutsEveryNameOnTheClipboard() {
        type(R.id.editTextTotalNumber, "2");
        click(R.string.activity_main_generate);
        // Row 1 is used so that the copy is shown to take that row's own name, not the first one.
        row(1).findViewById(R.id.buttonCopy).performClick();
        assertEquals(main.mArrayListNames.get(1), clipboardText());
        assertEquals(main.getString(R.string.activity_main_copy_ok), ShadowToast.getTextOfLatestToast());

        click(R.string.activity_main_copy_all);
        // Copy all ends every name with "\n", including the last one.
        assertEquals(main.mArrayListNames.get(0) + "\n" + main.mArrayListNames.get(1) + "\n", clipboardText());
    }

    @Test
    public void pronounceSpeaksTheRowOnlyAfterASuccessfulInit() {
        View buttonPronounce = row(0).findViewById(R.id.buttonPronounce);
        // This is the engine that ActivityMain created. The test answers its init callback itself,
        // in order to choose the outcome.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Pressed before any init and again after an ERROR init, and neither press may speak.
        buttonPronounce.performClick();
        speech.getOnInitListener().onInit(TextToSpeech.ERROR);
        buttonPronounce.performClick();
        assertNull(speech.getLastSpokenText());

        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        buttonPronounce.performClick();
        // A single spoken entry shows that the earlier presses were not queued and replayed after
        // the successful init.
        assertEquals(Arrays.asList(main.mArrayListNames.get(0)), speech.getSpokenTextList());
    }

    @Test
    public void aboutOpensTheAboutScreen() {
        click(R.string.activity_main_about);
        // The intent that ActivityMain started is used to build the about screen, which shows that
        // the intent reaches ActivityAbout.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, intent).setup().get();
        assertTrue(findByText(about.getWindow().getDecorView(), about.getString(R.string.activity_about_text)).isShown());
    }

    @Test
    public void settingsOpensTheTextToSpeechSettings() {
        click(R.string.activity_main_settings);
        // Settings must open the system's text-to-speech settings by action, not a screen of the
        // app.
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void saveWritesTheListToATimestampedFileAndToastsTheOutcome() throws Exception {
        type(R.id.editTextTotalNumber, "2");
        click(R.string.activity_main_generate);
        click(R.string.activity_main_save);
        File[] files = Environment.getExternalStorageDirectory()
                .listFiles((dir, name) -> name.matches(main.getString(R.string.app_name) + "_\\d{14}\\.txt"));
        assertEquals(1, files.length);
        // The file is read as UTF-8 and must hold each name followed by "\n".
        assertEquals(main.mArrayListNames.get(0) + "\n" + main.mArrayListNames.get(1) + "\n",
                new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
        assertEquals(main.getString(R.string.activity_main_save_ok, files[0].getPath()), ShadowToast.getTextOfLatestToast());

        String strMissing = new File(Environment.getExternalStorageDirectory(), "missing/names.txt").getPath();
        // The folder "missing" does not exist, so the write fails. No file may be left, and the
        // error toast names the path.
        main.doSave(strMissing);
        assertFalse(new File(strMissing).exists());
        assertEquals(main.getString(R.string.activity_main_save_error, strMissing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionAnswerAndRefreshEmptyTheListAndLeaveTheScreenWorking() {
        // Robolectric grants the app's own permissions unless its package lists none.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).requestedPermissions = null;
        // The activity is rebuilt after the permissions are cleared, so that creating it finds
        // them not granted and asks for both, in this order.
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // Empty arrays answer the request as if it were dismissed. The list is then expected to be
        // empty and no row drawn.
        main.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(0, main.mArrayListNames.size());
        assertNull(row(0));

        click(R.string.activity_main_generate);
        assertEquals(1, main.mArrayListNames.size());
        // Refresh after a generate empties the list again, which shows the screen still responds.
        click(R.string.activity_main_refresh);
        assertNull(row(0));
    }
}
