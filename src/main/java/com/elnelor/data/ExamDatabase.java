/*
 * Stores exam papers and per-session answer records as line files under a data directory, and
 * keeps a paper history table in paper_his.ini through CTextDB. initialize must run before the
 * rest, since it sets the directory prefix and takes the LocalDatabase from GlobalCache, and
 * openSession must run before any call that uses sessionId or the history table. Paper files start
 * with five header lines, so every read, count and write skips or rebuilds those five lines.
 * loadHistory feeds buildPaperQuestions, which mixes questions from saved papers with lines from
 * the default files.
 */
package com.elnelor.data;

import com.elnelor.ai.AppData;
import com.elnelor.common.CTextDB;
import com.elnelor.common.FileCls;
import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.struct.EXAMHIS_PAPER;
import com.elnelor.struct.EXAM_PAPER;
import com.elnelor.struct.EXAM_QUEST_INFO;

import java.util.ArrayList;
import java.util.List;

public class ExamDatabase {
    CTextDB textDb = new CTextDB();
    public String pageSize;
    public String examName;
    public int examType;
    public String examCode;
    public String bookName;
    public String paperId;
    String dataDir;
    public int recordSize;
    public String sessionId;
    LocalDatabase localDatabase;

    boolean isSupported() { return true; }

    /**
     * dataPath is joined to file names with no separator added, so it must already end with one.
     */
    public void initialize(String dataPath) {
        dataDir = dataPath;
        // localDatabase must already be set in GlobalCache, because checkPaperLimit calls it.
        localDatabase = GlobalCache.localDatabase;
    }

    public boolean openSession(String sessionName) {
        sessionId = sessionName;
        // If the history file cannot be opened, a new ExamPaper table is created with these six
        // columns. Either way the table is then selected, so later field reads and writes go to
        // it. This method returns true even when the open fails.
        if ( !textDb.openFile(dataDir + "paper_his.ini") ) {
            textDb.createTable("ExamPaper", "bookId,grade,bookName,title,count,paperId", "");
        }
        textDb.selectTable("ExamPaper");
        return true;
    }

    String stripSuffix(String id) {
        // Drops the last two characters to get the book part of a paper id, so "ab12" gives "ab".
        return StrCls.substringLength(id, 0, id.length() - 2);
    }

    public boolean checkPaperLimit(String paperId) {
        String book = stripSuffix(paperId);
        // The right string has the form "book,bits;book,bits". Only the first entry whose book
        // matches the id's prefix is used. The paper's word position picks the bit to test, and
        // false is returned when no entry matches.
        String[] items = StrCls.split(AppData.getCurrentRight(), ";");
        for (int i = 0; i < items.length; i++) {
            String[] parts = StrCls.splitPadded(items[i], ",", 2);
            if ( parts[0].equals(book) ) {
                int idx = localDatabase.getWordPosition(paperId);
                int bits = StrCls.parseIntSafe(parts[1]);
                return StrCls.isLongBitSet(bits, idx);
            }
        }
        return false;
    }

    public void writeExamBook(String[] lines, int count) {
        // Overwrites the caller's first element with the "//" header marker before writing.
        lines[0] = "//";
        FileCls.writeLines(dataDir + "exam_book.down", lines, count);
    }

    public void writePaperFile(String paperId, String[] lines, int count) {
        lines[0] = "//";
        FileCls.writeLines(dataDir + "paper_" + paperId + ".down", lines, count);
    }

    public int getPaperLimit(String paperId) {
        // Unlike checkPaperLimit, this compares the full paperId, not its stripped book prefix,
        // and returns 0 when nothing matches.
        String[] items = StrCls.split(AppData.getCurrentRight(), ";");
        for (int i = 0; i < items.length; i++) {
            String[] parts = StrCls.splitPadded(items[i], ",", 2);
            if ( parts[0].equals(paperId) ) {
                return StrCls.parseIntSafe(parts[1]);
            }
        }
        return 0;
    }

    public int loadPapers(String paperId, List<EXAM_PAPER> out) {
        anUtils.saveResource("paper_" + paperId + ".down", true);
        boolean locked = checkPaperLimit(paperId);
        List<String> lines = new ArrayList<>();
        if ( FileCls.readLines(dataDir + "paper_" + paperId + ".down", lines) <= 0 )
            return 0;
        // Only the first line is parsed. Its "|" items after the first are "title#paperId#minutes"
        // triples.
        String[] firstLine = StrCls.split(lines.get(0), "|");
        int count = 0;
        for (int i = 1; i < firstLine.length; i++) {
            String[] fields = StrCls.splitPadded(firstLine[i], "#", 3);
            EXAM_PAPER p = new EXAM_PAPER();
            p.title = fields[0];
            if ( AppData.isReviewBuild() ) {
                p.description = FileCls.readConfigString(dataDir + "main_book.txt", "displayName", p.title, p.title);
            } else {
                p.description = p.title;
            }
            // Papers whose description is empty are skipped and do not advance count, so they do
            // not use up one of the two always-open slots.
            if ( StrCls.isEmpty(p.description) ) continue;
            p.paperId = fields[1];
            p.durationMinutes = StrCls.parseIntSafe(fields[2]);
            // the first two papers are always available
            if ( count <= 1 ) {
                p.finished = false;
            } else if ( AppData.isReviewBuild() ) {
                p.finished = false;
            } else {
                // From the third kept paper on, a normal build sets finished only when
                // checkPaperLimit found no matching bit, that is, when locked is false.
                p.finished = !locked;
            }
            out.add(p);
            count++;
        }
        return count;
    }

    public void removePaperRecords(String paperId, String[] ids, int count) {
        ArrayList<String> lines = new ArrayList<>();
        String sessionKey = paperId + "_" + sessionId;
        String path = dataDir + "exampaper_" + sessionKey + ".ini";
        int total = FileCls.readLines(path, lines);
        for (int i = count - 1; i >= 0; i--) {
            int qid = StrCls.parseIntSafe(ids[i]) - 1;
            total = StrCls.removeRange(lines, qid * recordSize + 5, recordSize);
        }
        // Five header lines plus at most one line is treated as empty, and the file is deleted.
        if ( total <= 6 ) {
            FileCls.deleteFile(path);
        } else {
            FileCls.writeLines(path, lines);
        }
    }

    public void deletePapers(String[] ids, int count) {
        for (int i = count - 1; i >= 0; i--) {
            FileCls.deleteFile(dataDir + "exampaper_" + ids[i] + ".ini");
            // Each id also removes the first history record whose paperId matches, if there is
            // one.
            if ( textDb.locate("paperId", ids[i]) ) {
                textDb.deleteRecord();
            }
        }
    }

    /**
     * fields[1] to fields[3] are the book id, title and paper id, and count includes the five
     * header lines, so the stored question count is count-5. The record goes into whichever table
     * openSession selected. The caller's array is changed in place.
     */
    public String savePaper(String[] fields, int count) {
        String pid = fields[3];
        textDb.setFieldValue("paperId", pid);
        textDb.setFieldValue("bookId", fields[1]);
        textDb.setFieldValue("title", fields[2]);
        textDb.setFieldValue("count", count - 5);
        textDb.appendRecord();
        // the first five lines are header lines
        fields[0] = "//";
        fields[1] = "//" + fields[1];
        fields[2] = "//" + fields[2];
        fields[3] = "//" + fields[3];
        fields[4] = "//" + fields[4];
        FileCls.writeLines(dataDir + "exampaper_" + pid + ".ini", fields, count);
        return pid;
    }

    public int countPaperEntries(String paperId) {
        String sessionKey = paperId + "_" + sessionId;
        List<String> lines = new ArrayList<>();
        int total = FileCls.readLines(dataDir + "exampaper_" + sessionKey + ".ini", lines);
        // A file of 8 lines holds 3 entries. A missing file or one with only header lines gives 0.
        if ( total <= 5 ) return 0;
        return total - 5;
    }

    public boolean addPaperEntry(String paperId, String entry) {
        String sessionKey = paperId + "_" + sessionId;
        String path = dataDir + "exampaper_" + sessionKey + ".ini";
        List<String> lines = new ArrayList<>();
        int total = FileCls.readLines(path, lines);
        // A missing file or one with only headers is rewritten as five "//" lines plus this entry.
        if ( total <= 5 ) {
            FileCls.writeLines(path, new String[] {"//", "//", "//", "//", "//", entry}, 6);
            return true;
        }
        // A file of 106 or more lines is refused, so at most 101 entries can build up.
        if ( total > 105 ) {
            return false;
        }
        for (int i = 5; i < total; i++) {
            // An entry that is already present counts as success and nothing is written.
            if ( lines.get(i).equals(entry) ) return true;
        }
        lines.add(entry);
        FileCls.writeLines(path, lines);
        return true;
    }

    public boolean removePaperEntry(String paperId, String entry) {
        String sessionKey = paperId + "_" + sessionId;
        String path = dataDir + "exampaper_" + sessionKey + ".ini";
        List<String> lines = new ArrayList<>();
        int total = FileCls.readLines(path, lines);
        int idx = -1;
        // Only the first matching entry after the headers is removed.
        for (int i = 5; i < total; i++) {
            if ( lines.get(i).equals(entry) ) {
                idx = i;
                break;
            }
        }
        if ( idx < 0 ) return false;
        lines.remove(idx);
        if ( lines.size() <= 5 ) {
            FileCls.deleteFile(path);
        } else {
            FileCls.writeLines(path, lines);
        }
        return true;
    }

    public int loadHistory(String bookId, String title, List<EXAMHIS_PAPER> out, int max) {
        int total = 0;
        List<EXAMHIS_PAPER> tmp = new ArrayList<>();
        textDb.moveFirst();
        while ( !textDb.isEof() ) {
            String bid = textDb.getFieldValue("bookId");
            String ttl = textDb.getFieldValue("title");
            // An empty bookId matches every record. Otherwise both the book id and the title must
            // match. At most 200 matches are collected.
            if ( StrCls.isEmpty(bookId) || (bid.equals(bookId) && ttl.equals(title)) ) {
                EXAMHIS_PAPER hp = new EXAMHIS_PAPER();
                hp.chapterCode = textDb.getFieldValue("bookName");
                hp.title = textDb.getFieldValue("Title");
                // scoreText holds the record's paperId, which buildPaperQuestions uses as the
                // exampaper_ file key.
                hp.scoreText = textDb.getFieldValue("paperId");
                hp.bookCode = textDb.getFieldValue("bookId");
                tmp.add(hp);
                total++;
                if ( total >= 200 ) break;
            }
            textDb.moveNext();
        }
        // newest entries first
        int returned = 0;
        // Copies from the end of tmp, so the last-appended records come first, stopping at max.
        // The return value is min(total, max).
        while ( returned < total ) {
            if ( returned >= max ) break;
            EXAMHIS_PAPER hp = tmp.get(total - returned - 1);
            out.add(hp);
            returned++;
        }
        return total <= max ? total : max;
    }

    public int loadQuestions(String paperId, List<EXAM_QUEST_INFO> out) {
        return loadQuestions(paperId, 0, 100, out);
    }

    public int loadQuestions(String paperId, int startOffset, int max, List<EXAM_QUEST_INFO> out) {
        List<String> markList = new ArrayList<>();
        FileCls.readLines(dataDir + "exampaper_mark_" + sessionId + ".ini", markList);
        List<String> lines = new ArrayList<>();
        int total = FileCls.readLines(dataDir + "exampaper_" + paperId + ".ini", lines);
        int loaded = 0;
        // Skips the five header lines plus startOffset. Blank lines are skipped without counting
        // toward max.
        int end = startOffset + 5;
        for (int i = end; i < total; i++) {
            String line = lines.get(i).trim();
            if ( StrCls.isEmpty(line) ) continue;
            // Each question line is "level#content#textSize#choices#options...". textSize defaults
            // to 18 when it cannot be parsed.
            String[] fields = StrCls.splitPadded(line, "#", 5);
            EXAM_QUEST_INFO q = new EXAM_QUEST_INFO();
            q.rawLine = lines.get(i);
            q.level = StrCls.parseIntSafe(fields[0]);
            q.content = fields[1];
            q.textSize = StrCls.parseIntSafe(fields[2], 18);
            q.choices = fields[3];
            q.optionCount = 0;
            if ( !StrCls.isEmpty(fields[4]) ) {
                q.optionCount = fields.length - 4;
                for (int j = 0; j < q.optionCount; j++) {
                    q.options.add(fields[j + 4]);
                }
            }
            // Papers whose id contains "mark" are all marked done. Otherwise a question is done
            // when its raw line appears in this session's mark file.
            if ( StrCls.contains(paperId, "mark") ) {
                q.done = true;
            } else {
                q.done = StrCls.containsItem(q.rawLine, markList);
            }
            out.add(q);
            loaded++;
            if ( loaded >= max ) break;
        }
        return loaded;
    }

    int fillDefaultQuestions(String bookId, int defaultIndex, int max, List<String> out) {
        String[] pool = new String[1000];
        int poolSize = 0;
        // Pools lines from default files 0 to defaultIndex-1, skipping each file's five header
        // lines, with a cap of 1000 lines across all files.
        for (int i = 0; i < defaultIndex; i++) {
            String filePath = String.format("%s_default%d.txt", bookId, i);
            String[] lines = anUtils.readRawLines(filePath);
            for (int j = 0; j < lines.length - 5; j++) {
                pool[poolSize] = lines[j + 5];
                poolSize++;
                if ( poolSize >= 1000 ) break;
            }
            if ( poolSize >= 1000 ) break;
        }
        // random pick; a taken slot is marked with the "" literal
        int selected = 0;
        // Makes poolSize random draws. A draw that lands on an already-taken slot is wasted, so
        // fewer than max lines can be returned even when the pool is large enough.
        for (int i = 0; i < poolSize; i++) {
            int rand = StrCls.randomInRange(0, poolSize - 1);
            if ( pool[rand] != "" ) {
                out.add(pool[rand].trim());
                pool[rand] = "";
                selected++;
            }
            if ( selected >= max ) break;
        }
        return selected;
    }

    public int buildPaperQuestions(String bookId, String title, int defaultIndex, int needed, List<String> out) {
        // The first five lines of out are the header: book id, title and three blank lines.
        out.add(bookId);
        out.add(title);
        out.add("");
        out.add("");
        out.add("");
        List<EXAMHIS_PAPER> history = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        String[] used = new String[100];
        int total;
        // The two fixed exam titles take up to 20 random lines from the default files and ignore
        // history. Their return value counts the five header lines.
        if ( title.equals("期中测试") || title.equals("期末测试") ) {
            total = fillDefaultQuestions(bookId, defaultIndex, 20, out);
            return total + 5;
        }
        total = loadHistory(bookId, title, history, 100);
        if ( total > 0 ) {
            // Each question slot i+5 is assigned a randomly chosen history paper id. The slots are
            // then filled in paper order, with line j taken from the paper chosen for slot j.
            for (int i = 0; i < needed; i++) {
                int idx = StrCls.randomInRange(0, total - 1);
                used[i + 5] = history.get(idx).scoreText;
            }
            for (int i = 0; i < total; i++) {
                lines.clear();
                int cnt = FileCls.readLines(dataDir + "exampaper_" + history.get(i).scoreText + ".ini", lines);
                for (int j = 5; j < needed + 5; j++) {
                    if ( j >= cnt ) break;
                    if ( out.size() >= needed + 5 ) break;
                    if ( StrCls.isSameString(used[j], history.get(i).scoreText) ) {
                        out.add(lines.get(j));
                    }
                }
            }
        }
        // Any slots still empty are filled in order from the default file numbered defaultIndex,
        // starting after its headers.
        String filePath = String.format("%s_default%d.txt", bookId, defaultIndex);
        String[] defLines = anUtils.readRawLines(filePath);
        int defLen = defLines.length;
        for (int i = 5; i < needed + 5; i++) {
            if ( i >= defLen || out.size() >= needed + 5 ) break;
            out.add(defLines[i]);
        }
        // Always reports needed+5 lines, even when the history and default lines ran out sooner.
        return needed + 5;
    }

    public String getLeftPart(String s) {
        String[] parts = StrCls.splitPadded(s, ":", 2);
        return parts[0];
    }

    public String getDisplayName(String s) {
        String[] parts = StrCls.splitPadded(s, ":", 2);
        // For "key:name" this gives "name". When nothing follows the colon, it falls back to the
        // key.
        String name = parts[1].equals("") ? parts[0] : parts[1];
        return name.replaceAll(":", ":");
    }

    public String findDisplayName(String key, List<String> list, int count) {
        // Looks only at the first count items and returns the key unchanged when none match.
        for (int i = 0; i < count; i++) {
            String[] parts = StrCls.splitPadded(list.get(i), ":", 2);
            if ( key.equals(parts[0]) ) {
                return parts[1].equals("") ? parts[0] : parts[1];
            }
        }
        return key;
    }

    String getDefaultCode(String s) { return "1"; }

    String getPrefix(String s) { return "ma"; }

    public void notifyChange(String s) {}

    void reset() {}

    public boolean isValid(String s) { return true; }
}
