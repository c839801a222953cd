package com.teltalix.mexpense.analytics;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tokenautocomplete.CharacterTokenizer;
import com.tokenautocomplete.TokenCompleteTextView;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.tokenview.Tag;
import com.teltalix.mexpense.tokenview.TagAdapter;
import com.teltalix.mexpense.tokenview.TagCompletionView;
import com.teltalix.mexpense.utils.DBHelper;
import com.teltalix.mexpense.utils.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomFilterActivity extends Activity {

    /**
     * The tags the field holds at Save, which Save writes to preferences under "tagText" and then
     * replaces with an empty list.
     */
    public static ArrayList<String> searchQuery = new ArrayList<>();
    private TextView textView;
    private TagCompletionView tagCompletionView;

    private ImageView ivBack, ivSave;

    private DBHelper myDB;

    private Preferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_filter_activity);

        // setStatusBarColor exists only from API 21 (Lollipop), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw an opaque, colored status bar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }

        myDB = new DBHelper(this);


        pref = new Preferences(this);

        ivBack = findViewById(R.id.ivBack);
        ivSave = findViewById(R.id.ivSave);
        tagCompletionView = findViewById(R.id.tagCompletionView);
        textView = findViewById(R.id.textView);


        // Restores the tokens saved under "tagText", keeping a leading '@' or '#' as the tag
        // character; for example "@food" becomes Tag('@', "food"), and "lunch" becomes Tag('l',
        // "unch") as defaultObject makes it when typed.
        ArrayList<String> oldTexts = pref.getListString("tagText");

        if (oldTexts.size() >= 0) {
            for (int i = 0; i < oldTexts.size(); i++) {
                String text = oldTexts.get(i);

                Log.i("TAG", "onCreate: " + text);

                if (text.startsWith("@")) {
                    tagCompletionView.addObjectSync(new Tag(Character.valueOf('@'), text.substring(1)));
                } else if (text.startsWith("#")) {
                    tagCompletionView.addObjectSync(new Tag(Character.valueOf('#'), text.substring(1)));
                } else {
                    tagCompletionView.addObjectSync(new Tag(text.charAt(0), text.substring(1)));
                }
            }
        }


        tagCompletionView.performBestGuess(false);
        // Typed text that matches no suggestion is still accepted as a token.
        tagCompletionView.preventFreeFormText(false);

        // Tokens are split on commas and spaces
        final Character[] delim = {',', ' '};
        List<Character> delimList = Arrays.asList(delim);
        tagCompletionView.setTokenizer(new CharacterTokenizer(delimList, " "));


        Tag tagD = new Tag(Character.valueOf(' '), "");

        TagAdapter adapter = new TagAdapter(this, R.layout.tag_layout, tagD.sampleTags(myDB));
        tagCompletionView.setAdapter(adapter);
        tagCompletionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        // Suggestions appear after the first typed character.
        tagCompletionView.setThreshold(1);


        ivBack.setOnClickListener(view -> finish());

        ivSave.setOnClickListener(view -> {

            // Only the tags the field holds now are stored and kept in the query lists, so a tag
            // removed from it stops filtering. A non-empty field keeps them for the next launch.
            for (Tag tag : tagCompletionView.getObjects()) {
                searchQuery.add(tag.toString());
            }
            Fragment_Analytics_Main.notesQuery.retainAll(searchQuery);
            Fragment_Analytics_Main.payTypeAll.retainAll(searchQuery);
            Fragment_Analytics_Main.textQuery.retainAll(searchQuery);
            pref.putListString("tagText", searchQuery);

            // An empty field turns filtering off and overwrites the stored tags with an empty
            // list.
            if (tagCompletionView.getText().toString().isEmpty()) {
                Fragment_Analytics_Main.isFiltered = false;
                Fragment_Analytics_Main.fromFiltered = false;

                searchQuery = new ArrayList<>();
                pref.putListString("tagText", searchQuery);
            } else {

                Fragment_Analytics_Main.isFiltered = true;
                Fragment_Analytics_Main.fromFiltered = true;

                searchQuery = new ArrayList<>();
            }
            finish();
        });
    }
}
