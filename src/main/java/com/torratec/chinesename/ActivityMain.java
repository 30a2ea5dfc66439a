/*
 * Generates random Chinese-style names and shows them in a list, where each name can be copied,
 * spoken through TextToSpeech, or saved with the rest to a text file. Each name is a family name
 * followed by a male or female given name taken from the AppCommon arrays. onCreate runs initVars,
 * then getUIControls, then a first generation, so the name list and the speech engine exist before
 * the adapter and the buttons use them. Every later regeneration goes through onClickGenerate,
 * which uses the base class's interstitial ad flow. mArrayListNames is shared state, read by the
 * adapter and by the copy-all and save paths.
 */
package com.torratec.chinesename;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torratec.chinesename.libs.SQZActivity;
import com.torratec.chinesename.libs.SQZCommonApis;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;

public class ActivityMain extends SQZActivity {
    final int HANDLER_COMMAND_PLAY_VOICE_OK = 0;
    final int HANDLER_COMMAND_PLAY_VOICE_ERROR = 1;
    final int HANDLER_COMMAND_SAVE_VOICE_OK = 2;
    final int HANDLER_COMMAND_SAVE_VOICE_ERROR = 3;
    final int GENDER_MALE = 0;
    final int GENDER_FEMALE = 1;
    final int REQUEST_GO_SETTINGS = 0;
    ListView mListViewNames;
    AdapterName mAdapter;
    ArrayList<ArrayList<String>> mArrayItemKeys;
    private class ViewItem {


    }

    /**
     * Row count follows mArrayListNames, which the adapter reads on every call, so it sees the new
     * list that initVars creates. A recycled row gets its text and both button tags rewritten on
     * each bind, so it never keeps an earlier name.
     */
    private class AdapterName extends BaseAdapter {
        LayoutInflater mInflater;
        public AdapterName() {
            mInflater = LayoutInflater.from(ActivityMain.this);
        }
        @Override
        public int getCount() {
            return mArrayListNames.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (null == view) {
                view = mInflater.inflate(R.layout.layout_name_item, null);
            }
            ((TextView) view.findViewById(R.id.textViewName)).setText(mArrayListNames.get(i));
            // the buttons carry the name they act on
            view.findViewById(R.id.buttonCopy).setTag(mArrayListNames.get(i));
            view.findViewById(R.id.buttonPronounce).setTag(mArrayListNames.get(i));
            return view;
        }
    }


    /**
     * Must run after setContentView and after initVars. getView reads mArrayListNames, and
     * doGenerateNames needs the views and the Random created here.
     */
    void getUIControls() {
        getSupportActionBar().setTitle(R.string.app_name);
        mListViewNames = findViewById(R.id.listViewNames);
        mAdapter = new AdapterName();
        mListViewNames.setAdapter(mAdapter);

        mEditTextFamilyName = findViewById(R.id.editTextFamilyName);
        mEditTextFamilyName.setHint(R.string.activity_main_family_name_hint);
        mRadioButtonMale = findViewById(R.id.radioButtonMale);
        mRadioButtonFemale = findViewById(R.id.radioButtonFemale);
        mEditTextNumbersToMake = findViewById(R.id.editTextTotalNumber);

        // These are only starting defaults. doGenerateNames reads the family name and the count
        // back from the edit texts each time it runs.
        mstrFamilyName = "";
        miGender = GENDER_MALE;
        miNumbersToMake = 1;

        mRandomData = new Random();
        mRandomData.setSeed(System.currentTimeMillis());
    }

    /**
     * Stays true until the first onClickGenerate. initVars sets it back, so the first generation
     * after a refresh also skips the ad.
     */
    boolean mbFirstTimeGenerate;
    /**
     * Replaces the name list with a new empty list and builds a new speech engine. It is called
     * from onCreate and again from every refresh.
     */
    public void initVars()  {
        mbFirstTimeGenerate = true;
        mArrayListNames = new ArrayList<String>();
        mbFlagTTSInitialized = false;
        mbFlagTTSInitializeOK = false;
        // TTS setup finishes asynchronously. The two flags record whether onInit has run yet and
        // whether it succeeded. An engine from an earlier run is shut down first.
        if (mSpeech != null) {
            mSpeech.shutdown();
        }
        mSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                mbFlagTTSInitialized = true;
                if (i == TextToSpeech.SUCCESS) {
                    mbFlagTTSInitializeOK = true;
                }   else    {
                    mbFlagTTSInitializeOK = false;
                }
            }
        });

        // Registered on the engine before each utterance in onClickPronounce.
        mUtteranceProgressListener = new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {
            }

            @Override
            public void onDone(String s) {

            }

            @Override
            public void onError(String s) {
            }
        };
    }

    /**
     * Base-class hook. onClickGenerate also calls it directly on the first run in place of the ad
     * flow.
     */
    @Override
    protected void onInterstitialAdClosed() {
        doGenerateNames();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initVars();
        getUIControls();
        // initVars has just set mbFirstTimeGenerate, so this first call generates right away with
        // no ad.
        onClickGenerate(null);
        doRequestPermissions();
    }

    TextToSpeech mSpeech;
    TextToSpeech.OnUtteranceCompletedListener mOnUtteranceCompletedListener;
    UtteranceProgressListener mUtteranceProgressListener;
    boolean mbFlagTTSInitialized;
    boolean mbFlagTTSInitializeOK;
    /**
     * The tag is the name string that AdapterName.getView set on this button.
     */
    public void onClickCopy(View view)  {
        String strText;
        strText = (String)view.getTag();
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.setText(strText);
        Toast.makeText(this, getString(R.string.activity_main_copy_ok), Toast.LENGTH_LONG).show();
    }

    public void onClickPronounce(View view) {
        String strText;
        strText = (String)view.getTag();
        // A tap before onInit has run, or after it reported failure, does nothing.
        if (mbFlagTTSInitialized == false)    {
            return;
        }

        if (mbFlagTTSInitializeOK == false) {
            return;
        }

        mSpeech.setOnUtteranceProgressListener(mUtteranceProgressListener);
        try {
            // QUEUE_FLUSH drops any speech still playing, so quick taps on several rows speak only
            // the latest name. Any exception from the engine is ignored.
            mSpeech.speak(strText, TextToSpeech.QUEUE_FLUSH, null, "chinesenamesqzsoft");
        } catch (Exception e) {
        }
    }


    /**
     * Builds the path as the external storage root plus "/", then the app name, "_", the formatted
     * current time and ".txt". Each save at a new time therefore goes to a new file.
     */
    public void doSave()   {
        String strCurrentTime;
        String strFileName;
        strFileName = getString(R.string.app_name) + "_";
        strCurrentTime = SQZCommonApis.formatDateTime(System.currentTimeMillis(), SQZCommonApis.FORMAT_FILE_NAME);
        strFileName += strCurrentTime;
        strFileName += ".txt";

        doSave(Environment.getExternalStorageDirectory()
                .toString() + "/" + strFileName);

    }

    public void onClickSave(View view)   {
        doSave();
    }

    /**
     * Try-with-resources closes the writer on both paths. If the file cannot be opened or written,
     * the IOException switches the toast to the error string, which is formatted with the full
     * path.
     */
    void doSave(String strFullFileName)   {
        int iMessage = R.string.activity_main_save_ok;
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(strFullFileName), StandardCharsets.UTF_8)) {
            writer.write(getAllNamesText());
        } catch (IOException ex) {
            iMessage = R.string.activity_main_save_error;
        }
        Toast.makeText(this, getString(iMessage, strFullFileName), Toast.LENGTH_LONG).show();
    }

    public void onClickAbout(View view) {
        Intent intent;

        intent = new Intent();
        intent.setClass(this, ActivityAbout.class);
        startActivity(intent);
    }

    /**
     * Empties the list and restarts the speech engine but generates nothing. The list stays blank
     * until the next generate, and that generate skips the ad because initVars reset the flag.
     */
    public void onClickRefresh(View view) {
        initVars();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Before API level M, permissions are granted at install time, so there is nothing to ask for.
     * Otherwise it gathers only the permissions not yet granted and asks for them with request
     * code 0.
     */
    public void doRequestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        PackageManager pm = getPackageManager();
        String strPackageName = this.getClass().getPackage().getName();
        int i;
        mArrayListPermissionsToRequest = new ArrayList<String>();

        for (i = 0; i < mstrArrayPermissions.length; i++) {
            if (pm.checkPermission(mstrArrayPermissions[i], strPackageName) != PackageManager.PERMISSION_GRANTED) {
                mArrayListPermissionsToRequest.add(mstrArrayPermissions[i]);
            }
        }

        // With nothing missing, no request is made, and onRequestPermissionsResult does not fire.
        if (mArrayListPermissionsToRequest.size() == 0) {
            return;
        }

        String[] strArrayPermissionsToRequest = new String[mArrayListPermissionsToRequest.size()];
        mArrayListPermissionsToRequest.toArray(strArrayPermissionsToRequest);
        requestPermissions(strArrayPermissionsToRequest, 0);
    }

    /**
     * Whether the permissions were granted or denied, the result runs a refresh, which restarts
     * the speech engine and empties the list.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        onClickRefresh(null);
    }

    /**
     * The dialog starts with index 0 selected. The choice is written into the edit text because
     * doGenerateNames reads the family name from there, not from mstrFamilyName.
     */
    public void onClickSelectFamilyName(View view) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.activity_main_family_name))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(AppCommon.mstrArrayFamilyName, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        mstrFamilyName = AppCommon.mstrArrayFamilyName[whichButton];
                        mEditTextFamilyName.setText(mstrFamilyName);
                        onClickGenerate(null);
                    }
                })
                .setNegativeButton(getString(R.string.common_cancel), null)
                .show();
    }

    /**
     * Both radio buttons are set by hand so that exactly one is checked, and then a new batch is
     * generated for the new gender.
     */
    public void onClickMale(View view) {
        miGender = GENDER_MALE;
        mRadioButtonMale.setChecked(true);
        mRadioButtonFemale.setChecked(false);
        onClickGenerate(null);
    }

    public void onClickFemale(View view) {
        miGender = GENDER_FEMALE;
        mRadioButtonMale.setChecked(false);
        mRadioButtonFemale.setChecked(true);
        onClickGenerate(null);
    }

    /**
     * If no activity handles the speech settings action, the exception is ignored and nothing
     * opens.
     */
    public void onClickSettings(View view) {
        Intent intent = new Intent();
        intent.setAction("com.android.settings.TTS_SETTINGS");
        try {
            startActivityForResult(intent, REQUEST_GO_SETTINGS);
        }
        catch(Exception ex) {
        }
    }


    EditText mEditTextFamilyName;
    RadioButton mRadioButtonMale;
    RadioButton mRadioButtonFemale;
    EditText mEditTextNumbersToMake;
    String[] mstrArrayPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    ArrayList<String> mArrayListPermissionsToRequest;
    ArrayList<String> mArrayListNames;
    String mstrFamilyName;
    int miGender;
    int miNumbersToMake;
    /**
     * With an empty family name, each call picks its own random family name, so a batch of three
     * can mix family names. The result joins the family name and the given name with no separator.
     */
    String generateName()   {
        String strFamilyName;
        String strName;
        int iValue;

        strName = "";
        if (mstrFamilyName.length() == 0) {
            strFamilyName = AppCommon.mstrArrayFamilyName[mRandomData.nextInt(AppCommon.mstrArrayFamilyName.length)];
        }   else    {
            strFamilyName = mstrFamilyName;
        }

        // For a gender value other than the two cases, strName stays empty and only the family
        // name is returned.
        switch (miGender)   {
            case GENDER_MALE:
                iValue = mRandomData.nextInt(AppCommon.mstrArrayNameMale.length);
                strName = AppCommon.mstrArrayNameMale[iValue];
                break;
            case GENDER_FEMALE:
                iValue = mRandomData.nextInt(AppCommon.mstrArrayNameFemale.length);
                strName = AppCommon.mstrArrayNameFemale[iValue];
                break;
        }

        strName = strFamilyName + strName;
        return strName;
    }

    public void onClickGenerate(View view) {
        // the first generation skips the interstitial ad
        if (mbFirstTimeGenerate)    {
            mbFirstTimeGenerate = false;
            onInterstitialAdClosed();
        }   else    {
            enterInterstitialAdFlow();
        }
    }

    /**
     * Clears the list and rebuilds it from the current edit-text values. A count of "abc" or an
     * empty field falls back to 1, while "0" or "-2" skips the loop and leaves the list empty.
     */
    void doGenerateNames() {
        String strName;
        mArrayListNames.clear();
        mstrFamilyName = mEditTextFamilyName.getText().toString();
        try {
            miNumbersToMake = Integer.valueOf(mEditTextNumbersToMake.getText().toString());
        } catch (Exception ex)  {
            miNumbersToMake = 1;
        }

        for (int i = 0; i < miNumbersToMake; i++)   {
            strName = generateName();
            mArrayListNames.add(strName);
        }

        mAdapter.notifyDataSetChanged();
    }

    Random mRandomData;

    /**
     * stop ends any speech in progress, and shutdown releases the engine. Exceptions from either
     * call are ignored so that super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        if (mSpeech != null) {
            try {
                mSpeech.stop();
            }
            catch(Exception ex) {}
        }

        try {
            mSpeech.shutdown();
        }
        catch(Exception ex) {}
        super.onDestroy();
    }

    /**
     * Puts each name on its own line ending in "\n", so names A and B give "A\nB\n". An empty list
     * gives "". Both copy-all and save use this text.
     */
    String getAllNamesText()  {
        String strText;
        strText = "";
        for (int i = 0; i < mArrayListNames.size(); i++)  {
            strText += mArrayListNames.get(i) + "\n";
        }
        return strText;
    }

    /**
     * Copies the whole list as the multi-line text from getAllNamesText.
     */
    public void onClickCopyAll(View view)  {
        String strText = getAllNamesText();
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.setText(strText);
        Toast.makeText(this, getString(R.string.activity_main_copy_ok), Toast.LENGTH_LONG).show();
    }
}
