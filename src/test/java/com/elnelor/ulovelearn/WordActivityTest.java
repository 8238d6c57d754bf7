package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

/** Word list jobs W1-W10 on enabc1a's words (stubs/content/book/enabc/enabc1a_word.txt). */
public class WordActivityTest extends WordHarness {

  static ListView list(WordActivity words) {
    return words.findViewById(R.id.wordList);
  }

  static String text(WordActivity words, int row, int id) {
    ListView list = list(words);
    return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
  }

  static String file(String name) throws Exception {
    return new String(Files.readAllBytes(new File(anUtils.basePath + name).toPath()), StandardCharsets.UTF_8);
  }

  /** The value of key in an ini file of the app ("" when absent). */
  static String value(String name, String key) throws Exception {
    for (String line : file(name).split("\r?\n")) {
      int eq = line.indexOf('=');
      if (eq > 0 && line.substring(0, eq).trim().equals(key)) return line.substring(eq + 1).trim();
    }
    return "";
  }

  @Test
  public void listsTheWordsOfTheBook() {
    WordActivity words = allWords(openPaidBook("enabc", "enabc1a"));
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
    assertEquals(3, list(words).getAdapter().getCount());
    assertEquals("cat", text(words, 2, R.id.enText));
  }

  @Test
  public void marksAWordAndListsTheMarked() throws Exception {
    WordActivity words = allWords(openPaidBook("enabc", "enabc1a"));
    ListView list = list(words);
    list.getAdapter().getView(1, null, list).findViewById(R.id.btnMark).performClick();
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
    TestActivityTest.answer(test, false);
    WordActivity words = allWords(page);
    words.findViewById(R.id.btnErrLib).performClick();
    assertEquals(2, list(words).getAdapter().getCount());
    assertEquals("hello", text(words, 0, R.id.enText));
    assertEquals("清空错题库", text(words, 1, R.id.chText));
    clickRow(list(words), 1);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleFor(200);
    assertEquals(0, list(words).getAdapter().getCount());
    assertFalse(new File(anUtils.basePath + "enabc1a_worderror.txt").exists());
  }

  @Test
  public void hidesTheMeaningThenTheWord() {
    WordActivity words = allWords(openPaidBook("enabc", "enabc1a"));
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
    TestReadyActivity ready = next(words, TestReadyActivity.class);
    assertEquals("全册练习", ready.binding.textTitle.getText().toString());
    words.findViewById(R.id.btnBack).performClick();
    assertTrue(words.isFinishing());
  }
}
