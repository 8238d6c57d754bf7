/*
 * Checks the word screen of book enabc1a, reached through the book page's all-words button or the
 * reader's word button. It covers the word list, playing words, marks, the error list, hiding
 * modes and the test button. WordHarness opens the books, granting rights where needed, and
 * records every player the app makes. The helpers here read rows straight from the ListView's
 * adapter, read the app's files and ini keys, and name AI speech files. playUntil lets both looper
 * tasks and real time pass, so playback posted from other threads keeps moving.
 */
package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnelor.common.anUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

/** Word list jobs W1-W10 on enabc1a's words (stubs/content/book/enabc/enabc1a_word.txt). */
public class WordActivityTest extends WordHarness {

  static ListView list(WordActivity words) {
    return words.findViewById(R.id.wordList);
  }

  /**
   * Inflates a new row with no convertView and reads the text of view id from it.
   */
  static String text(WordActivity words, int row, int id) {
    ListView list = list(words);
    return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
  }

  static String file(String name) throws Exception {
    // Reads the whole file under the app's base path as UTF-8; a missing file throws.
    return new String(Files.readAllBytes(new File(anUtils.basePath + name).toPath()), StandardCharsets.UTF_8);
  }

  /** The value of key in an ini file of the app ("" when absent). */
  static String value(String name, String key) throws Exception {
    // Splitting on an optional \r before \n handles both line endings. Only lines with '=' after
    // their first character count, and the first matching key wins: "apple=1" gives "1".
    for (String line : file(name).split("\r?\n")) {
      int eq = line.indexOf('=');
      if (eq > 0 && line.substring(0, eq).trim().equals(key)) return line.substring(eq + 1).trim();
    }
    return "";
  }

  /** The file the AI speech of an English text comes in: voice en1, the CRC-32 of the text. */
  static String speech(String text) {
    CRC32 crc = new CRC32();
    // The CRC of the UTF-8 bytes is printed as eight zero-padded lowercase hex digits: a CRC of
    // 0x1a2b gives en1_00001a2b.mp3.
    crc.update(text.getBytes(StandardCharsets.UTF_8));
    return String.format("en1_%08x.mp3", crc.getValue());
  }

  /** Lets the clock run (players play on) until the condition holds. */
  static void playUntil(BooleanSupplier condition) {
    // Each round lets 50 ms pass. Once more than 15000 ms have gone without the condition holding,
    // the test fails instead of hanging.
    for (int t = 0; !condition.getAsBoolean(); t += 50) {
      if (t > 15000) throw new AssertionError("timed out playing");
      play(50);
    }
  }

  @Test
  public void listsTheWordsOfTheBook() {
    WordActivity words = allWords(openPaidBook("enabc", "enabc1a"));
    // Five words in the whole book, hello first and blue last.
    assertEquals(5, list(words).getAdapter().getCount());
    assertEquals("hello", text(words, 0, R.id.enText));
    assertEquals("你好", text(words, 0, R.id.chText));
    assertEquals("blue", text(words, 4, R.id.enText));
    assertEquals("enabc  全册单词", ((TextView) words.findViewById(R.id.textBook)).getText().toString());
  }

  @Test
  public void unitWordsFromTheReader() {
    BookActivity page = openBook("enabc", "enabc1a");
    clickRow(page.findViewById(R.id.lessonList), 0);
    ReadActivity reader = waitNext(page, ReadActivity.class);
    reader.findViewById(R.id.btnWord).performClick();
    WordActivity words = next(reader, WordActivity.class);
    // Unit 1 has three words, cat being the third.
    assertEquals(3, list(words).getAdapter().getCount());
    assertEquals("cat", text(words, 2, R.id.enText));
  }

  @Test
  public void playsTheWordThenItsMeaning() throws Exception {
    // the user's saved setting "read the meaning too" (the reader's settings panel writes it)
    Files.write(new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "user.ini").toPath(),
        "[UserSet]\r\nreadChinese=1\r\n".getBytes(StandardCharsets.UTF_8));
    WordActivity words = allWords(openPaidBook("enabc", "enabc1a"));
    clickRow(list(words), 0);
    ShadowMediaPlayer track = playerOfFile("enabc_word_u1.mp3"); // hello: u1.mp3:0-0.8, its meaning u1.mp3:1.0-1.8
    assertTrue(track.isReallyPlaying());
    assertEquals(0, track.getCurrentPositionRaw());
    long start = SystemClock.uptimeMillis();
    playUntil(() -> !track.isReallyPlaying());
    long wordMillis = SystemClock.uptimeMillis() - start; // stopped at the word's end, not the medium's (2 s)
    // The player stops between 800 and 1200 ms, close to the word's 0.8 s end. The same player
    // then starts again at 1000 ms, give or take 50, for the meaning.
    assertTrue(wordMillis >= 800 && wordMillis < 1200);
    playUntil(track::isReallyPlaying);
    assertEquals(1000, track.getCurrentPositionRaw(), 50);
  }

  @Test
  public void playsAllWordsInTurn() {
    WordActivity words = allWords(openPaidBook("enabc", "enabc1a"));
    words.findViewById(R.id.btnPlay).performClick();
    ShadowMediaPlayer track = playerOfFile("enabc_word_u1.mp3"); // hello from its track
    assertTrue(track.isReallyPlaying());
    assertEquals(0, track.getCurrentPositionRaw());
    // Words without a clip in the track are spoken instead, each from its own speech file named by
    // speech().
    playUntil(() -> playerOfFile(speech("apple")) != null); // then apple and cat, spoken (aispeech)
    assertTrue(playerOfFile(speech("apple")).isReallyPlaying());
    playUntil(() -> playerOfFile(speech("cat")) != null);
    assertTrue(playerOfFile(speech("cat")).isReallyPlaying());
    assertTrue(words.isPlaying);
  }

  @Test
  public void marksAWordAndListsTheMarked() throws Exception {
    WordActivity words = allWords(openPaidBook("enabc", "enabc1a"));
    ListView list = list(words);
    list.getAdapter().getView(1, null, list).findViewById(R.id.btnMark).performClick();
    // A mark writes apple=1 to enabc1a_wordmark.txt. btnMarkLib swaps the list between the marked
    // words (1) and all words (5).
    assertEquals("1", value("enabc1a_wordmark.txt", "apple"));
    words.findViewById(R.id.btnMarkLib).performClick();
    assertEquals(1, list.getAdapter().getCount());
    assertEquals("apple", text(words, 0, R.id.enText));
    assertEquals("enabc  重点库", ((TextView) words.findViewById(R.id.textBook)).getText().toString());
    words.findViewById(R.id.btnMarkLib).performClick();
    assertEquals(5, list.getAdapter().getCount());
  }

  @Test
  public void listsTheTestErrorsAndClearsThem() throws Exception {
    BookActivity page = openPaidBook("enabc", "enabc1a");
    // one wrong answer in the word test (X1) puts the word into the error list
    TestActivity test = TestActivityTest.startType(exam(page), 0);
    // One wrong answer puts hello in the error list, followed by a last row whose tap asks for
    // confirmation.
    TestActivityTest.answer(test, false);
    WordActivity words = allWords(page);
    words.findViewById(R.id.btnErrLib).performClick();
    assertEquals(2, list(words).getAdapter().getCount());
    assertEquals("hello", text(words, 0, R.id.enText));
    assertEquals("清空错题库", text(words, 1, R.id.chText));
    clickRow(list(words), 1);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Confirming empties the list and deletes enabc1a_worderror.txt.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleFor(200);
    assertEquals(0, list(words).getAdapter().getCount());
    assertFalse(new File(anUtils.basePath + "enabc1a_worderror.txt").exists());
  }

  @Test
  public void hidesTheMeaningThenTheWord() {
    WordActivity words = allWords(openPaidBook("enabc", "enabc1a"));
    // The first tap hides the meanings; the second shows them again and hides the words.
    words.findViewById(R.id.btnMode).performClick();
    assertEquals("hello", text(words, 0, R.id.enText));
    assertEquals("", text(words, 0, R.id.chText));
    words.findViewById(R.id.btnMode).performClick();
    assertEquals("", text(words, 0, R.id.enText));
    assertEquals("你好", text(words, 0, R.id.chText));
  }

  @Test
  public void opensTheWordTestAndGoesBack() {
    WordActivity words = allWords(openPaidBook("enabc", "enabc1a"));
    words.findViewById(R.id.btnTest).performClick();
    // The test button opens TestReadyActivity for the whole book, and back then finishes the word
    // screen.
    TestReadyActivity ready = next(words, TestReadyActivity.class);
    assertEquals("全册练习", ready.binding.textTitle.getText().toString());
    words.findViewById(R.id.btnBack).performClick();
    assertTrue(words.isFinishing());
  }
}
