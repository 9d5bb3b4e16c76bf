/*
 * Keeps a recent-search list of up to five words per name, in memory and in a private
 * SharedPreferences file. Three lists work together: words is rebuilt on each search, savedWords
 * keeps the oldest-first order between searches, and displayWords is the newest-first copy that
 * callers show. loadHistory has to run before recordSearch so that savedWords reflects what was
 * stored. saveHistory writes displayWords back under indexed keys plus a count.
 */
package com.zenrovel.module.video.play.hls;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.utils.StringUtils;

import java.util.ArrayList;

public class SearchHistoryStore {

    private ArrayList<String> words = new ArrayList<>();
    private ArrayList<String> savedWords = new ArrayList<>();
    private ArrayList<String> displayWords = new ArrayList<>();
    private int matchIndex = 0;
    private boolean matched = false;
    private int savedCount = 0;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SearchHistoryStore(String name) {
        // Each name gets its own preference file, so separate search screens keep separate
        // histories.
        prefs = AppConfig.appContext.getSharedPreferences(name + "_history_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public ArrayList<String> recordSearch(String searchTxt) {
        // Looks for the word in the oldest-first list; the first equal entry sets matchIndex, and
        // matched is reset to false further down once it has been used.
        for (int i = 0; i < savedWords.size(); i++) {
            if (savedWords.get(i).equals(searchTxt)) {
                matchIndex = i;
                matched = true;
                break;
            }
        }

        if (matched) {
            // Move an existing word to the end of the history
            words.clear();
            // With up to five words, the match is removed from its slot and re-added at the end,
            // e.g. [a,b,c] with b searched becomes [a] then [a,c] then [a,c,b].
            if (savedWords.size() <= 5) {
                for (int i = 0; i < matchIndex; i++) {
                    words.add(savedWords.get(i));
                }

                for (int i = matchIndex + 1; i < savedWords.size(); i++) {
                    words.add(savedWords.get(i));
                }
            } else {
                words.clear();
                for (int i = 1; i < savedWords.size(); i++) {
                    words.add(savedWords.get(i));
                }

                words.add(searchTxt);
            }
            words.add(searchTxt);
            matched = false;
        } else {

            // Without a match, words still holds the previous list, so the new word is appended
            // while fewer than five are kept.
            if (words.size() < 5) {
                words.add(searchTxt);
            } else {
                // History is full: drop the oldest word
                words.clear();
                // Copying from index 1 on drops the oldest entry, so [a,b,c,d,e] with f searched
                // becomes [b,c,d,e,f].
                for (int i = 1; i < savedWords.size(); i++) {
                    words.add(savedWords.get(i));
                }

                words.add(searchTxt);
            }
        }
        // savedWords becomes the oldest-first list the next recordSearch call compares against.
        savedWords.clear();
        for (int i = 0; i < words.size(); i++) {
            savedWords.add(words.get(i));
        }
        // Newest word first for display
        displayWords.clear();
        for (int i = words.size() - 1; i >= 0; i--) {
            displayWords.add(words.get(i));
        }
        return displayWords;
    }

    public ArrayList<String> loadHistory() {
        // Entries were written newest first, so this loop reads them in display order and skips
        // empty values.
        savedCount = prefs.getInt("count", 0);
        String sTemp;
        for (int i = 0; i < savedCount; i++) {
            sTemp = prefs.getString("historysave" + i, "");
            if (!StringUtils.isEmpty(sTemp)) {
                displayWords.add(sTemp);
            }
        }
        savedWords.clear();
        words.clear();
        // Reversing turns the newest-first display list into the oldest-first order that
        // recordSearch works on.
        for (int i = displayWords.size() - 1; i >= 0; i--) {
            savedWords.add(displayWords.get(i));
            words.add(displayWords.get(i));
        }
        return displayWords;
    }

    public void saveHistory() {
        for (int i = 0; i < displayWords.size(); i++) {
            // Entries go out newest first under historysave0, historysave1 and so on; count tells
            // loadHistory how many keys to read back.
            editor.putString("historysave" + i, displayWords.get(i));
        }
        editor.putInt("count", displayWords.size());
        editor.commit();
    }

    public ArrayList<String> clearHistory() {
        words.clear();
        savedWords.clear();
        displayWords.clear();
        // Clearing the editor wipes every key in this name's preference file, count included.
        editor.clear();
        editor.commit();
        return displayWords;
    }
}
