/*
 * Exercises the AI dictionary in two modes: free search, opened from the home's aitranslate row,
 * where a typed word goes to the server's AITranslate command and the answer is kept in
 * aitranslate_ask.txt; and list mode, opened from cet4's word list, where the page shows one word
 * of that list with its position and pages through it. Tests also cover likes kept in a per-user
 * file, regenerated answers fetched later through GetAnswer, speech played through AISpeech, and
 * find mode switching between the two. server.answered counts calls per command, which is how the
 * tests show whether the server was asked.
 */
package com.elnelor.ulovelearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.elnelor.ai.AISpeech;
import com.elnelor.ai.AppData;
import com.elnelor.ai.PostData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;


/** AI dictionary jobs D1-D8: from the home's AI Dictionary row, and from the cet4 word list. */
public class DicActivityTest extends WordHarness {

  DicActivity openDictionary() {
    MainListActivity home = startHome();
    // The row is found by its key through indexOf, not by its shown title.
    row(home.binding.contentList, indexOf(home, "aitranslate")).performClick();
    return waitNext(home, DicActivity.class);
  }

  /** cet4's words (B4 with the cet group's rights), then the dictionary at a tapped row. */
  DicActivity openFromWords(int row) {
    // openPaidBook opens the cet4 book page with the cet group's rights, and allWords opens all
    // its words.
    WordActivity words = allWords(openPaidBook("cet", "cet4"));
    clickRow(WordActivityTest.list(words), row);
    return waitNext(words, DicActivity.class);
  }

  /** Types the word into the search box and presses Enter. */
  static void search(DicActivity dic, String word) {
    dic.binding.editInput.setText(word);
    // Sends both the down and the up of Enter, so a key listener acting on either one is reached.
    dic.binding.editInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    dic.binding.editInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
  }

  static String answer(DicActivity dic) {
    return dic.binding.editAnswer.getText().toString();
  }

  @Test
  public void searchesAWordThroughTheAiServer() throws Exception {
    DicActivity dic = openDictionary();
    search(dic, "hello");
    waitFor(() -> answer(dic).startsWith("【hello】"));
    // A free-search answer starts with the word in brackets, then its phonetics, meaning and
    // example on separate lines.
    assertTrue(answer(dic).startsWith("【hello】\n音标: həˈləʊ\n释义: int. 你好；喂\n例句: Hello, Tom."));
    // The answer is saved under the word as key in aitranslate_ask.txt.
    assertTrue(WordActivityTest.value("aitranslate_ask.txt", "hello").startsWith("音标: həˈləʊ"));
    search(dic, "zebra");
    // Waiting for the second AITranslate answer makes sure the zebra reply has been handled before
    // the toast and the cleared answer are checked.
    waitFor(() -> server.answered("AITranslate") == 2);
    assertEquals("词库里没有: zebra", ShadowToast.getTextOfLatestToast());
    assertEquals("", answer(dic));
  }

  @Test
  public void theKeyboardsSendKeySearches() {
    DicActivity dic = openDictionary();
    dic.binding.editInput.setText("hello");
    // The keyboard's send action searches just as Enter does.
    dic.binding.editInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
    waitFor(() -> answer(dic).startsWith("【hello】"));
  }

  @Test
  public void aCachedAnswerNeedsNoServer() {
    DicActivity dic = openDictionary();
    search(dic, "hello");
    waitFor(() -> answer(dic).startsWith("【hello】"));
    search(dic, "apple");
    waitFor(() -> answer(dic).startsWith("【apple】"));
    search(dic, "hello");
    idleFor(300);
    assertTrue(answer(dic).startsWith("【hello】\n音标: həˈləʊ"));
    // The third search of hello is served from the saved answers, so the server count stays at 2.
    assertEquals(2, server.answered("AITranslate"));
  }

  @Test
  public void likesAnAnswerOnce() throws Exception {
    DicActivity dic = openDictionary();
    search(dic, "hello");
    waitFor(() -> answer(dic).startsWith("【hello】"));
    dic.binding.btnLike.performClick();
    waitFor(() -> server.answered("Like") == 1);
    // Likes are saved per user, in a file named after AppData.getUserKey().
    String likes = com.elnelor.ai.AppData.getUserKey() + "_like.txt";
    assertEquals("1", WordActivityTest.value(likes, "hello"));
    dic.binding.btnLike.performClick();
    idleFor(300);
    // A second tap sends nothing more, so the count stays at 1.
    assertEquals(1, server.answered("Like"));
  }

  @Test
  public void regeneratesAnAnswerThatComesLater() throws Exception {
    DicActivity dic = openDictionary();
    search(dic, "hello");
    waitFor(() -> answer(dic).startsWith("【hello】"));
    dic.binding.btnLike.performClick();
    dic.binding.btnRefresh.performClick();
    // Regenerating shows the waiting text at once and resets the word's like to 0.
    assertEquals("AI正在思考，请等待...", answer(dic));
    String likes = com.elnelor.ai.AppData.getUserKey() + "_like.txt";
    assertEquals("0", WordActivityTest.value(likes, "hello"));
    // the stand-in answers a regenerate later: the page polls GetAnswer until it comes
    waitFor(() -> server.answered("GetAnswer") > 0, 25000);
    waitFor(() -> answer(dic).contains("Hello, how are you?"));
    assertTrue(WordActivityTest.value("aitranslate_ask.txt", "hello").contains("Hello, how are you?"));
  }

  @Test
  public void browsesTheWordListAndPlaysAWord() {
    // In list mode the page shows the word, its place as position/size, and an answer headed by
    // the dictionary title instead of the word.
    DicActivity dic = openFromWords(0);
    assertEquals("hello", dic.binding.btnEnglish.getText().toString());
    assertEquals("1/3", dic.binding.textPage.getText().toString());
    waitFor(() -> answer(dic).startsWith("【AI智能词典】\n音标: həˈləʊ"));
    dic.binding.btnNext.performClick();
    assertEquals("apple", dic.binding.btnEnglish.getText().toString());
    assertEquals("2/3", dic.binding.textPage.getText().toString());
    waitFor(() -> answer(dic).startsWith("【AI智能词典】\n音标: ˈæpl"));
    dic.binding.btnPrev.performClick();
    assertEquals("1/3", dic.binding.textPage.getText().toString());
    dic.binding.btnEnglish.performClick();
    // WordActivityTest.speech gives the file name of a word's English speech, which playerOfFile
    // looks up.
    String speech = WordActivityTest.speech("hello");
    waitFor(() -> playerOfFile(speech) != null);
    assertTrue(playerOfFile(speech).isReallyPlaying());
    dic.binding.btnChinese.performClick();
    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
    crc.update("你好".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    // The meaning's speech file is zh1_ followed by the CRC32 of its UTF-8 text as eight lowercase
    // hex digits, padded with zeros by %08x.
    String meaning = String.format("zh1_%08x.mp3", crc.getValue());
    waitFor(() -> playerOfFile(meaning) != null);
    assertTrue(playerOfFile(meaning).isReallyPlaying());
  }

  @Test
  public void anAnswerThatComesAfterPagingOnIsKeptForItsOwnWord() throws Exception {
    DicActivity dic = openFromWords(0);
    waitFor(() -> answer(dic).startsWith("【AI智能词典】\n音标: həˈləʊ"));
    dic.binding.btnNext.performClick();
    waitFor(() -> answer(dic).startsWith("【AI智能词典】\n音标: ˈæpl"));
    String apple = answer(dic);
    dic.binding.btnPrev.performClick();
    dic.binding.btnRefresh.performClick();
    // The third AITranslate call is the regenerate of hello, after the two look-ups of hello and
    // apple.
    waitFor(() -> server.answered("AITranslate") == 3);
    dic.binding.btnNext.performClick();
    waitFor(() -> server.answered("GetAnswer") > 0, 25000);
    // Paging to apple before hello's new answer arrives must leave apple's answer shown, while the
    // late answer is saved for hello alone.
    assertEquals(apple, answer(dic));
    assertTrue(WordActivityTest.value("aitranslate_ask.txt", "hello").contains("Hello, how are you?"));
  }

  @Test
  public void aWordPlayedWhileAnotherPlaysTakesItsPlace() {
    DicActivity dic = openFromWords(0);
    dic.binding.btnEnglish.performClick();
    waitFor(() -> playerOfFile(WordActivityTest.speech("hello")) != null);
    dic.binding.btnNext.performClick();
    dic.binding.btnEnglish.performClick();
    waitFor(() -> playerOfFile(WordActivityTest.speech("apple")) != null);
    assertTrue(playerOfFile(WordActivityTest.speech("apple")).isReallyPlaying());
    // Playing a second word stops the first player instead of letting both run.
    assertFalse(playerOfFile(WordActivityTest.speech("hello")).isReallyPlaying());
  }

  /** Speech whose files are all missing ends at once, as after its last file. */
  @Test
  public void speechWithoutItsFilesEndsAtOnce() {
    List<Integer> codes = new ArrayList<>();
    // None of the files this speech info names exist in dataDir, so playSpeech posts playEndCode
    // to the handler and nothing else.
    new AISpeech(startHome(), "english").playSpeech("en1#mp3#0badf00d-2000", new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        codes.add(msg.what);
      }
    });
    // Idling lets the posted message reach the handler before the list is checked.
    idleFor(100);
    assertEquals(List.of(AISpeech.playEndCode), codes);
  }

  /** Speech in another format than mp3 plays from its own files when they are there. */
  @Test
  public void speechOfAnotherFormatPlaysItsOwnFiles() throws Exception {
    AISpeech speech = new AISpeech(startHome(), "english");
    // Writes the ogg file the response below names, so playback can use it without downloading.
    Files.write(Paths.get(AppData.dataDir + "en1_0badf00d.ogg"), new byte[2000]);
    // Feeds a successful TextToSpeech response straight to the download handler, as if the server
    // had answered.
    speech.downloadHandler.handleMessage(Message.obtain(null, PostData.MSG_POST_RESPONSE,
        "KVCode:Response|cmd:TextToSpeech|status:success|sessionId:1|speechInfo:en1#ogg#0badf00d-2000|waitTime:0"));
    assertTrue(playerOfFile("en1_0badf00d.ogg").isReallyPlaying());
  }

  @Test
  public void findModeSearchesAnyWordAndGoesBackToTheList() {
    DicActivity dic = openFromWords(0);
    waitFor(() -> answer(dic).startsWith("【AI智能词典】"));
    dic.binding.btnFind.performClick();
    // Find mode shows the input and hides the word button.
    assertEquals(View.VISIBLE, dic.binding.editInput.getVisibility());
    assertEquals(View.INVISIBLE, dic.binding.btnEnglish.getVisibility());
    search(dic, "red");
    waitFor(() -> answer(dic).startsWith("【red】"));
    dic.binding.btnFind.performClick();
    assertEquals(View.VISIBLE, dic.binding.btnEnglish.getVisibility());
    // Leaving find mode brings back the list word and its answer.
    assertTrue(answer(dic).startsWith("【AI智能词典】\n音标: həˈləʊ"));
    dic.binding.btnBack.performClick();
    assertTrue(dic.isFinishing());
  }

  @Test
  public void aMarkedWordOpensAtItsOwnEntry() {
    WordActivity words = allWords(openPaidBook("cet", "cet4"));
    android.widget.ListView list = WordActivityTest.list(words);
    // Marks row 2, the word red.
    list.getAdapter().getView(2, null, list).findViewById(R.id.btnMark).performClick();
    // the marked list (its button is on the bottom bar, which cet4 books hide)
    words.findViewById(R.id.btnMarkLib).performClick();
    clickRow(list, 0);
    DicActivity dic = waitNext(words, DicActivity.class);
    assertEquals("red", dic.binding.btnEnglish.getText().toString());
    // The marked list's only row opens the dictionary at red's place in the full list, 3 of 3.
    assertEquals("3/3", dic.binding.textPage.getText().toString());
  }
}
