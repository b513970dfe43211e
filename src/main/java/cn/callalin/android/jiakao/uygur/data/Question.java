/*
 * Holds one exam question: its text, options, correct-answer bit mask, media and per-run state
 * such as the chosen option and position. A Question built from an id starts empty and is filled
 * lazily. The content getters call ensureLoaded, which hands the object to QuestionLoader once.
 * fillFromCursor reads a database row, decodes the text blobs, can shuffle four-option questions
 * and stores media in a temp file. writeToParcel and the Parcel constructor must keep the same
 * field order, and the raw media bytes are not parcelled.
 */
package cn.callalin.android.jiakao.uygur.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.jiakao.uygur.db.QuestionLoader;
import cn.callalin.android.jiakao.uygur.db.QuestionQuery;
import cn.callalin.android.jiakao.uygur.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Question implements Parcelable {
    /**
     * Used when unparcelling; QuestionCreator delegates to the Question(Parcel) constructor below.
     */
    public static final Creator<Question> CREATOR = new QuestionCreator();

    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one, so adding
     * or moving a field means changing both. mediaContent is not written, so a copy carries only
     * mediaPath.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.questionId);
        dest.writeInt(this.chapterId);
        dest.writeInt(this.chapterIndex);
        dest.writeInt(this.optionType);
        dest.writeInt(this.mediaType);
        dest.writeString(this.label);
        dest.writeString(this.questionText);
        if (this.options != null) {
            dest.writeInt(this.options.length);
            for (String option : this.options) {
                dest.writeString(option);
            }
        } else {
            // -1 marks null options; the reader treats any negative count as null.
            dest.writeInt(-1);
        }
        if (this.answerOrder != null) {
            dest.writeInt(this.answerOrder.length);
            for (int anOrder : this.answerOrder) {
                dest.writeInt(anOrder);
            }
        } else {
            // -2 marks a null order; like -1 above, any negative count reads back as null. A
            // five-entry order [2,1,3,0,32] is written as 5 followed by those five ints.
            dest.writeInt(-2);
        }
        dest.writeInt(this.answerIndex);
        dest.writeString(this.mediaPath);
        dest.writeString(this.explanation);
        dest.writeByte((byte) (this.starred ? 1 : 0));
        dest.writeByte((byte) (this.bookmarked ? 1 : 0));
        dest.writeInt(this.selectedOption);
        dest.writeInt(this.position);
        // loaded travels with the copy, so an unparcelled question that had been loaded does not
        // call the loader again.
        dest.writeByte((byte) (this.loaded ? 1 : 0));
        dest.writeByte((byte) (this.answered ? 1 : 0));
        dest.writeByte((byte) (this.shuffled ? 1 : 0));
        dest.writeDouble(this.wrongRate);
    }

    public Question(Parcel in) {
        this.questionId = in.readInt();
        this.chapterId = in.readInt();
        this.chapterIndex = in.readInt();
        this.optionType = in.readInt();
        this.mediaType = in.readInt();
        this.label = in.readString();
        this.questionText = in.readString();
        // A negative count written for null options leaves options null here.
        int cnt = in.readInt();
        if (cnt >= 0) {
            this.options = new String[cnt];
            for (int i2 = 0; i2 < cnt; i2++) {
                this.options[i2] = in.readString();
            }
        }
        cnt = in.readInt();
        if (cnt >= 0) {
            this.answerOrder = new int[cnt];
            for (int i3 = 0; i3 < cnt; i3++) {
                this.answerOrder[i3] = in.readInt();
            }
        }
        this.answerIndex = in.readInt();
        this.mediaPath = in.readString();
        this.explanation = in.readString();
        this.starred = in.readByte() == 1;
        this.bookmarked = in.readByte() == 1;
        this.selectedOption = in.readInt();
        this.position = in.readInt();
        this.loaded = in.readByte() == 1;
        this.answered = in.readByte() == 1;
        this.shuffled = in.readByte() == 1;
        this.wrongRate = in.readDouble();
    }

    private int chapterId;
    private int chapterIndex;
    private boolean answered;
    private boolean bookmarked;
    private int mediaType;
    private int optionType;
    private double wrongRate;
    /**
     * Written by fillFromCursor without the lock that ensureLoaded takes, so it is volatile to
     * make the write visible to other threads.
     */
    private volatile boolean loaded;
    private int position;
    private String explanation;
    /**
     * After a shuffle, this holds five ints: the original index shown in each of the four slots,
     * then the new answer mask. Showing C,B,D,A from A,B,C,D with B correct gives [2,1,3,0,32].
     */
    private int[] answerOrder;
    private String[] options;
    /**
     * Bit mask of correct options in which option i is bit i+4: 16 is the first option, 32 the
     * second, 48 both.
     */
    private int answerIndex;
    private int selectedOption;
    private boolean starred;
    private boolean shuffled;
    private String questionText;
    final int questionId;
    /**
     * Package-private so MediaSaveThread can read label and mediaContent, set mediaPath and clear
     * mediaContent.
     */
    String mediaPath;
    String label;
    byte[] mediaContent;

    /**
     * Creates an unloaded shell; the content getters trigger the load on first use.
     */
    public Question(int id) {
        this.questionId = id;
    }

    /**
     * Fills cur from the cursor's current row and marks it loaded. The starred and bookmarked
     * flags come from the caller's arguments, not from the row.
     */
    public static void fillFromCursor(Question cur, Cursor cursor, boolean isFavorite, boolean isBookmark) {
        // With no cursor, fixed placeholders are used: four empty options with the first marked
        // correct (mask 16) and a wrong rate of 0.2. answerOrder, the media fields and loaded are
        // left as they were.
        if (cursor == null) {
            cur.questionText = "";
            cur.chapterId = 1;
            cur.chapterIndex = 1;
            cur.optionType = 1;
            cur.mediaType = 1;
            cur.label = "label";
            cur.explanation = "";
            cur.starred = isFavorite;
            cur.bookmarked = isBookmark;
            cur.answerIndex = 16;
            cur.options = new String[]{"", "", "", ""};
            cur.wrongRate = 0.2d;
            return;
        }
        int chapterId = cursor.getInt(cursor.getColumnIndex("chapter_id"));
        // The chapter index comes from QuestionQuery by question id, not from a column.
        int questionIndex = QuestionQuery.getQuestionLabelIndex(cur.getQuestionId());
        int optionType = cursor.getInt(cursor.getColumnIndex("option_type"));
        int mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
        String label = cursor.getString(cursor.getColumnIndex("label"));
        // decodeText yields null for a null or empty blob, so questionText and explanation can end
        // up null.
        String question = decodeText(cursor.getBlob(cursor.getColumnIndex("question")));
        byte[] mediaContent = cursor.getBlob(cursor.getColumnIndex("media_content"));
        int answerIndex = cursor.getInt(cursor.getColumnIndex("answer"));
        String op1 = cursor.getString(cursor.getColumnIndex("option_a"));
        String op2 = cursor.getString(cursor.getColumnIndex("option_b"));
        String op3 = cursor.getString(cursor.getColumnIndex("option_c"));
        String op4 = cursor.getString(cursor.getColumnIndex("option_d"));
        String op5 = cursor.getString(cursor.getColumnIndex("option_e"));
        String op6 = cursor.getString(cursor.getColumnIndex("option_f"));
        String op7 = cursor.getString(cursor.getColumnIndex("option_g"));
        String explain = decodeText(cursor.getBlob(cursor.getColumnIndex("explain")));
        double wrongRate = cursor.getDouble(cursor.getColumnIndex("wrong_rate"));
        // A shuffle is only considered when shuffled is set, option C or D has text and option E
        // is empty. Otherwise all seven option columns are kept in stored order with the stored
        // mask.
        if (!(StringUtils.isEmpty(op3) && StringUtils.isEmpty(op4)) && cur.shuffled && !StringUtils.isNotEmpty(op5)) {
            String[] shuffledOptions;
            List<String> originalOption;
            // With no saved order, a question with both C and D filled is shuffled afresh, while
            // one with C or D empty keeps A to D in place.
            if (cur.answerOrder == null || cur.answerOrder.length <= 0) {
                if (StringUtils.isNotEmpty(op3) && StringUtils.isNotEmpty(op4)) {
                    // Shuffle the four options; answerOrder keeps the original index of each slot and, last, the new answer mask
                    int i;
                    List<String> options = new ArrayList(Arrays.asList(new String[]{op1, op2, op3, op4}));
                    List<String> correctAnswers = new ArrayList();
                    cur.answerOrder = new int[5];
                    for (i = 0; i < options.size(); i++) {
                        // Correct options are collected by text, so answerIndex 32 collects option
                        // B.
                        if (((1 << (i + 4)) & answerIndex) != 0) {
                            correctAnswers.add(options.get(i));
                        }
                    }
                    // The copy is taken before the shuffle so that each new slot can be traced
                    // back to its original index.
                    originalOption = CollectionUtils.copyOf(options);
                    Collections.shuffle(options);
                    shuffledOptions = new String[options.size()];
                    answerIndex = 0;
                    for (i = 0; i < shuffledOptions.length; i++) {
                        String tmp = options.get(i);
                        // Matching is by text, so two options with equal text are both marked
                        // correct if either was, and both map back to the first of them in
                        // answerOrder.
                        if (correctAnswers.contains(tmp)) {
                            answerIndex |= 1 << (i + 4);
                        }
                        shuffledOptions[i] = tmp;
                    }
                    cur.answerIndex = answerIndex;
                    cur.options = shuffledOptions;
                    for (i = 0; i < 4; i++) {
                        for (int j = 0; j < 4; j++) {
                            if (shuffledOptions[i].equals(originalOption.get(j))) {
                                cur.answerOrder[i] = j;
                                break;
                            }
                        }
                    }
                    // The fifth entry keeps the new mask so a later fill can restore the same
                    // answer without shuffling again.
                    cur.answerOrder[4] = answerIndex;
                } else {
                    // No shuffle is done and no answerOrder is recorded, so a later fill also
                    // finds none.
                    cur.answerIndex = answerIndex;
                    cur.options = new String[]{op1, op2, op3, op4};
                }
            } else {
                // Reapplies the saved order so the question keeps the same layout on each fill;
                // [2,1,3,0,32] shows C,B,D,A with answer mask 32. The order must hold four indexes
                // followed by the mask at index 4.
                String[] oldOption = new String[]{op1, op2, op3, op4};
                shuffledOptions = new String[4];
                for (int i2 = 0; i2 < cur.answerOrder.length - 1; i2++) {
                    shuffledOptions[i2] = oldOption[cur.answerOrder[i2]];
                }
                cur.options = shuffledOptions;
                cur.answerIndex = cur.answerOrder[4];
            }
        } else {
            // All seven columns are kept under the same i+4 rule, so the last option's bit is
            // 1<<10.
            cur.answerIndex = answerIndex;
            cur.options = new String[]{op1, op2, op3, op4, op5, op6, op7};
        }
        cur.chapterId = chapterId;
        cur.chapterIndex = questionIndex;
        cur.optionType = optionType;
        cur.mediaType = mediaType;
        cur.label = label;
        cur.questionText = question;
        cur.explanation = explain;
        cur.starred = isFavorite;
        cur.bookmarked = isBookmark;
        cur.wrongRate = wrongRate;
        cur.mediaContent = mediaContent;
        // Type 1 media is written to the label's temp file on this thread, so mediaPath is set
        // before the method returns; the bytes also stay in mediaContent.
        if (!(mediaContent == null || mediaContent.length <= 0 || mediaType != 1)) {
            File file = FileUtils.getExternalTempFile(label);
            FileUtils.writeFile(mediaContent, file, false);
            cur.mediaPath = file.getAbsolutePath();
        }
        // Type 2 media goes to a background thread instead. With no listener, its mediaPath
        // appears later with no notice.
        saveMediaAsync(cur, null);
        // Set last so that ensureLoaded does not load this question again.
        cur.loaded = true;
    }

    /**
     * Only media type 2 with non-empty bytes starts a thread; any other call does nothing and
     * never calls the listener.
     */
    public static void saveMediaAsync(Question question, OnMediaSavedListener listener) {
        if (question.mediaType == 2 && question.mediaContent != null && question.mediaContent.length > 0) {
            new MediaSaveThread(question, listener).start();
        }
    }

    /**
     * Loads at most once per object. The method is synchronized so concurrent getters wait on a
     * single load. loaded is set only after loadDetails returns, so a load that throws is tried
     * again on the next call.
     */
    private synchronized void ensureLoaded() {
        if (!this.loaded) {
            loadDetails();
            this.loaded = true;
        }
    }

    private void loadDetails() {
        QuestionLoader.load(this);
    }

    // XOR-decodes the stored blob in place
    public static String decodeText(byte[] content) {
        // Returns null for a null or empty blob, or when decoding fails.
        String text = null;
        try {
            if (!(content == null || content.length == 0)) {
                byte[] key = "_sample-site.example_".getBytes("utf8");
                for (int i = 0; i < content.length; i++) {
                    // The key repeats every key.length bytes; applying the same XOR a second time
                    // restores the original bytes.
                    content[i] = (byte) (content[i] ^ key[i % key.length]);
                }
                text = new String(content, "utf8");
            }
        } catch (Exception e) {
            LogUtils.log("", e);
        }
        return text;
    }

    /**
     * Reads fields directly, so it neither loads the question nor waits on ensureLoaded. An
     * unloaded question prints nulls and answerIndex=0.
     */
    public String toString() {
        return this.label + "|" + this.questionText + "|" + Arrays.toString(this.options) + "|answerIndex=" + this.answerIndex;
    }

    /**
     * The content accessors load the question first. The selection, position, answered, shuffled
     * and wrong-rate accessors do not.
     */
    public int getOptionType() {
        ensureLoaded();
        return this.optionType;
    }

    public int getMediaType() {
        ensureLoaded();
        return this.mediaType;
    }

    public boolean isStarred() {
        ensureLoaded();
        return this.starred;
    }

    /**
     * Loads first, so a fill, which sets starred from its caller's argument, cannot run after this
     * write and replace it.
     */
    public void setStarred(boolean starred) {
        ensureLoaded();
        this.starred = starred;
    }

    public void setBookmarked(boolean bookmarked) {
        ensureLoaded();
        this.bookmarked = bookmarked;
    }

    public int getQuestionId() {
        return this.questionId;
    }

    public int getChapterId() {
        ensureLoaded();
        return this.chapterId;
    }

    public int getAnswerIndex() {
        ensureLoaded();
        return this.answerIndex;
    }

    public String getExplanation() {
        ensureLoaded();
        return this.explanation;
    }

    public String[] getOptions() {
        ensureLoaded();
        return this.options;
    }

    public String getQuestionText() {
        ensureLoaded();
        return this.questionText;
    }

    public String getMediaPath() {
        ensureLoaded();
        return this.mediaPath;
    }

    public int getSelectedOption() {
        return this.selectedOption;
    }

    public void setSelectedOption(int selectedOption) {
        this.selectedOption = selectedOption;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Joins the order with commas, so [2,1,3,0,32] gives "2,1,3,0,32"; the trailing comma is
     * dropped. Reading it does not load the question.
     */
    public String getAnswerOrder() {
        if (this.answerOrder == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i : this.answerOrder) {
            sb.append(i).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public boolean isAnswered() {
        return this.answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    /**
     * Takes effect on the next fill; options that are already loaded are not reordered.
     */
    public void setShuffled(boolean shuffled) {
        this.shuffled = shuffled;
    }

    public double getWrongRate() {
        return this.wrongRate;
    }

    public void setWrongRate(double wrongRate) {
        this.wrongRate = wrongRate;
    }
}
