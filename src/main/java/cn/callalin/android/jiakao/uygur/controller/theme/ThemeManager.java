/*
 * Builds and caches one ScoreConfig bundle of colours and resource ids that the app's screens read
 * for styling. getInstance lazily creates the single manager. getTheme builds the config on its
 * first call through initTheme and createTheme, then returns that same object. createTheme needs
 * the JApplication instance to exist, because it resolves colours through its resources. Some
 * fields get colours already resolved to ARGB ints by getColor, while others get raw drawable
 * resource ids that the reader must load itself.
 */
package cn.callalin.android.jiakao.uygur.controller.theme;

import android.content.Context;

import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.data.ScoreConfig;

public class ThemeManager {

    /**
     * Null until the first getInstance call; after that every call returns this same object.
     */
    private static ThemeManager instance;
    /**
     * Null until getTheme first runs; afterwards it holds the one shared config.
     */
    private ScoreConfig theme;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Every caller gets the same ScoreConfig instance, so a change made through its setters is
     * seen by every later caller.
     */
    public ScoreConfig getTheme() {
        if (theme == null) {
            theme = initTheme();
        }
        return theme;
    }

    private ScoreConfig initTheme() {
        JApplication.getInstance().getSettings();
        ScoreConfig config = createTheme();
        return config;
    }

    /**
     * Each call builds a new config and does not touch the cached theme, so calling it directly
     * does not change what getTheme returns.
     */
    public ScoreConfig createTheme() {
        Context context = JApplication.getInstance();
        ScoreConfig config = new ScoreConfig();
        // The config starts with enabled set to false.
        config.setEnabled(false);

        // getColor resolves the colour to an ARGB int at build time, so the cached theme keeps the
        // colours of the resource configuration that was active when it was first built.
        config.setSingleCount(context.getResources()
                .getColor(R.color.jiakao_text_red));
        config.setMultiCount(R.color.jiakao_text_red);
        config.setJudgeCount(R.color.jiakao_text_red);
        config.setSingleScore(context.getResources()
                .getColor(R.color.yellow_bg_etc));
        config.setJudgeScore(context.getResources()
                .getColor(R.color.yellow_bg_fu));
        config.setPassScore(context.getResources()
                .getColor(R.color.yellow_bg));
        config.setMultiScore((context.getResources()
                .getColor(R.color.yellow_bg_multi)));

        // These are drawable resource ids stored as plain ints, not loaded drawables.
        config.setTotalTime(R.drawable.ic_ke_mu_theme_total_time);
        config.setChapterCount(R.drawable.ic_ke_mu_theme_chapters);
        config.setPracticeLimit(R.drawable.ic_ke_mu_theme_practice_limit);
        config.setPkRoundCount(R.drawable.ic_ke_mu_theme_pk_round_count);
        config.setPkTimeLimit(R.drawable.ic_ke_mu_theme_pk_time_limit);
        config.setPkQuestionCount(R.drawable.ic_ke_mu_theme_pk_question_count);
        config.setNormalTimeLimit(R.drawable.ic_ke_mu_theme_normal_time_limit);
        // Marks of a right and of a wrong option, read by QuestionView once a question is judged.
        config.setRealExamCount(R.drawable.jiakao__option_right);
        config.setRealExamTime(R.drawable.jiakao__option_wrong);

        config.setPkScore(R.drawable.ic_pk_ke_mu_theme_score);
        config.setPkBonus(R.drawable.ic_pk_ke_mu_theme_bonus);
        config.setPkPenalty(R.drawable.ic_pk_ke_mu_theme_penalty);
        config.setIntelligentScore(R.drawable.ic_image_ic_ke_mu_intelligent_score);
        config.setIntelligentBonus(R.drawable.ic_image_ic_ke_mu_intelligent_bonus);
        config.setIntelligentPenalty(R.drawable.ic_image_ic_ke_mu_intelligent_penalty);
        config.setNormalBonus(R.drawable.ic_image_ic_ke_mu_normal_bonus);

        config.setReserveA(R.drawable.ic_pk_ke_mu_theme_h);
        config.setReserveB(R.color.jiakao_button_bg);
        config.setReserveC(R.drawable.ic_image_ke_mu_intelligent_text_image);
        config.setReserveD(R.drawable.ic_image_ke_mu_normal_text_image);
        config.setReserveE(2130838029);
        config.setReserveF(context.getResources().getColor(
                2131492984));
        config.setReserveG(context.getResources().getColor(
                R.color.jiakao_bg_title));

        // The VIP fields hold resolved colour ints, not resource ids.
        config.setVipCount(context.getResources().getColor(
                R.color.jiakao_pk_mode_text_red));
        config.setVipTime(context.getResources().getColor(
                R.color.vip_user_text_unlogined));
        config.setVipScore(context.getResources().getColor(
                R.color.vip_user_text_logined));
        config.setReserveH(context.getResources().getColor(
                R.color.jiakao_button_bg));
        return config;
    }
}
