/*
 * Exposes the device's Material You dynamic color palette as output variables. It covers five
 * tonal palettes (accent1, accent2, accent3, neutral1 and neutral2), each read at thirteen tones:
 * 0, 10, 50, then 100 through 1000 in steps of 100, for sixty-five annotated getters. Every getter
 * passes the matching android.R.color.system_* resource and the stored Context to
 * TaskerUtils.getColorString, which decides the string form. Nothing is cached, so each call
 * resolves its color again. Each annotated name equals its resource suffix, so adding a tone means
 * changing the name, the resource and both label ids together; these framework resources were
 * added in API level 31.
 */
package com.fenvolia.taskerm.action.system;

import android.content.Context;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;
import com.fenvolia.taskerm.util.TaskerUtils;

@TaskerOutputObject(varPrefix="my")
public final class OutputGetMaterialYouColors {

    /**
     * Kept in place of resolved colors, so each getter reads the palette only when it is called;
     * all sixty-five color getters depend on it.
     */
    private final Context context;

    public OutputGetMaterialYouColors(Context context) {
        this.context = context;
    }

    /**
     * Returns the stored Context; unlike the color getters, it carries no output-variable
     * annotation.
     */
    public final Context getContext() {
        return this.context;
    }

    /**
     * Tone 0 of the primary accent palette: L* works out as 100 − 0/10 = 100, which is white.
     */
    @TaskerOutputVariable(name = "accent1_0", labelResId = 2131300119, htmlLabelResId = 2131300120)
    public final String getAccent1_0() {
        return TaskerUtils.getColorString(android.R.color.system_accent1_0, this.context);
    }

    /**
     * Tone 10 gives L* 100 − 10/10 = 99, just below white.
     */
    @TaskerOutputVariable(name = "accent1_10", labelResId = 2131300121, htmlLabelResId = 2131300126)
    public final String getAccent1_10() {
        return TaskerUtils.getColorString(android.R.color.system_accent1_10, this.context);
    }

    /**
     * Tone 50 gives L* 100 − 5 = 95 and fills the gap between tones 10 and 100.
     */
    @TaskerOutputVariable(name = "accent1_50", labelResId = 2131300133, htmlLabelResId = 2131300136)
    public final String getAccent1_50() {
        return TaskerUtils.getColorString(android.R.color.system_accent1_50, this.context);
    }

    /**
     * Tone 100 gives L* 90; from here on, the tones climb in steps of 100.
     */
    @TaskerOutputVariable(name = "accent1_100", labelResId = 2131300122, htmlLabelResId = 2131300125)
    public final String getAccent1_100() {
        return TaskerUtils.getColorString(android.R.color.system_accent1_100, this.context);
    }

    /**
     * Tone 200 gives L* 80, ten luminance points darker than tone 100.
     */
    @TaskerOutputVariable(name = "accent1_200", labelResId = 2131300127, htmlLabelResId = 2131300128)
    public final String getAccent1_200() {
        return TaskerUtils.getColorString(android.R.color.system_accent1_200, this.context);
    }

    /**
     * Tone 300 gives L* 70; each further 100 of tone lowers L* by 10.
     */
    @TaskerOutputVariable(name = "accent1_300", labelResId = 2131300129, htmlLabelResId = 2131300130)
    public final String getAccent1_300() {
        return TaskerUtils.getColorString(android.R.color.system_accent1_300, this.context);
    }

    /**
     * Tone 400 of the primary accent palette gives L* 60.
     */
    @TaskerOutputVariable(name = "accent1_400", labelResId = 2131300131, htmlLabelResId = 2131300132)
    public final String getAccent1_400() {
        return TaskerUtils.getColorString(android.R.color.system_accent1_400, this.context);
    }

    /**
     * Tone 500 sits at L* 50, the midpoint of the primary accent scale.
     */
    @TaskerOutputVariable(name = "accent1_500", labelResId = 2131300134, htmlLabelResId = 2131300135)
    public final String getAccent1_500() {
        return TaskerUtils.getColorString(android.R.color.system_accent1_500, this.context);
    }

    /**
     * Tone 600 gives L* 40, past the midpoint into the darker half.
     */
    @TaskerOutputVariable(name = "accent1_600", labelResId = 2131300137, htmlLabelResId = 2131300138)
    public final String getAccent1_600() {
        return TaskerUtils.getColorString(android.R.color.system_accent1_600, this.context);
    }

    /**
     * Tone 700 gives L* 30 in the primary accent palette.
     */
    @TaskerOutputVariable(name = "accent1_700", labelResId = 2131300139, htmlLabelResId = 2131300140)
    public final String getAccent1_700() {
        return TaskerUtils.getColorString(android.R.color.system_accent1_700, this.context);
    }

    /**
     * Tone 800 gives L* 20 in the primary accent palette.
     */
    @TaskerOutputVariable(name = "accent1_800", labelResId = 2131300141, htmlLabelResId = 2131300142)
    public final String getAccent1_800() {
        return TaskerUtils.getColorString(android.R.color.system_accent1_800, this.context);
    }

    /**
     * Tone 900 gives L* 10, the darkest primary accent shade above black.
     */
    @TaskerOutputVariable(name = "accent1_900", labelResId = 2131300143, htmlLabelResId = 2131300144)
    public final String getAccent1_900() {
        return TaskerUtils.getColorString(android.R.color.system_accent1_900, this.context);
    }

    /**
     * Tone 1000 gives L* 100 − 1000/10 = 0, which is black; it closes the primary accent set.
     */
    @TaskerOutputVariable(name = "accent1_1000", labelResId = 2131300123, htmlLabelResId = 2131300124)
    public final String getAccent1_1000() {
        return TaskerUtils.getColorString(android.R.color.system_accent1_1000, this.context);
    }

    /**
     * Tone 0 of the secondary accent palette, at L* 100 (white). Its getters match accent1 tone
     * for tone.
     */
    @TaskerOutputVariable(name = "accent2_0", labelResId = 2131300145, htmlLabelResId = 2131300146)
    public final String getAccent2_0() {
        return TaskerUtils.getColorString(android.R.color.system_accent2_0, this.context);
    }

    /**
     * Secondary accent tone 10 gives L* 99.
     */
    @TaskerOutputVariable(name = "accent2_10", labelResId = 2131300147, htmlLabelResId = 2131300152)
    public final String getAccent2_10() {
        return TaskerUtils.getColorString(android.R.color.system_accent2_10, this.context);
    }

    /**
     * Secondary accent tone 50 gives L* 95, between tones 10 and 100.
     */
    @TaskerOutputVariable(name = "accent2_50", labelResId = 2131300159, htmlLabelResId = 2131300162)
    public final String getAccent2_50() {
        return TaskerUtils.getColorString(android.R.color.system_accent2_50, this.context);
    }

    /**
     * Secondary accent tone 100 gives L* 90.
     */
    @TaskerOutputVariable(name = "accent2_100", labelResId = 2131300148, htmlLabelResId = 2131300151)
    public final String getAccent2_100() {
        return TaskerUtils.getColorString(android.R.color.system_accent2_100, this.context);
    }

    /**
     * Secondary accent tone 200 gives L* 80.
     */
    @TaskerOutputVariable(name = "accent2_200", labelResId = 2131300153, htmlLabelResId = 2131300154)
    public final String getAccent2_200() {
        return TaskerUtils.getColorString(android.R.color.system_accent2_200, this.context);
    }

    /**
     * Secondary accent tone 300 gives L* 70.
     */
    @TaskerOutputVariable(name = "accent2_300", labelResId = 2131300155, htmlLabelResId = 2131300156)
    public final String getAccent2_300() {
        return TaskerUtils.getColorString(android.R.color.system_accent2_300, this.context);
    }

    /**
     * Secondary accent tone 400 gives L* 60.
     */
    @TaskerOutputVariable(name = "accent2_400", labelResId = 2131300157, htmlLabelResId = 2131300158)
    public final String getAccent2_400() {
        return TaskerUtils.getColorString(android.R.color.system_accent2_400, this.context);
    }

    /**
     * Secondary accent tone 500 gives L* 50, the scale's midpoint.
     */
    @TaskerOutputVariable(name = "accent2_500", labelResId = 2131300160, htmlLabelResId = 2131300161)
    public final String getAccent2_500() {
        return TaskerUtils.getColorString(android.R.color.system_accent2_500, this.context);
    }

    /**
     * Secondary accent tone 600 gives L* 40.
     */
    @TaskerOutputVariable(name = "accent2_600", labelResId = 2131300163, htmlLabelResId = 2131300164)
    public final String getAccent2_600() {
        return TaskerUtils.getColorString(android.R.color.system_accent2_600, this.context);
    }

    /**
     * Secondary accent tone 700 gives L* 30.
     */
    @TaskerOutputVariable(name = "accent2_700", labelResId = 2131300165, htmlLabelResId = 2131300166)
    public final String getAccent2_700() {
        return TaskerUtils.getColorString(android.R.color.system_accent2_700, this.context);
    }

    /**
     * Secondary accent tone 800 gives L* 20.
     */
    @TaskerOutputVariable(name = "accent2_800", labelResId = 2131300167, htmlLabelResId = 2131300168)
    public final String getAccent2_800() {
        return TaskerUtils.getColorString(android.R.color.system_accent2_800, this.context);
    }

    /**
     * Secondary accent tone 900 gives L* 10.
     */
    @TaskerOutputVariable(name = "accent2_900", labelResId = 2131300169, htmlLabelResId = 2131300170)
    public final String getAccent2_900() {
        return TaskerUtils.getColorString(android.R.color.system_accent2_900, this.context);
    }

    /**
     * Secondary accent tone 1000 gives L* 0 (black), the last accent2 entry.
     */
    @TaskerOutputVariable(name = "accent2_1000", labelResId = 2131300149, htmlLabelResId = 2131300150)
    public final String getAccent2_1000() {
        return TaskerUtils.getColorString(android.R.color.system_accent2_1000, this.context);
    }

    /**
     * Tone 0 of the tertiary accent palette, at L* 100 (white); the same thirteen tones follow.
     */
    @TaskerOutputVariable(name = "accent3_0", labelResId = 2131300171, htmlLabelResId = 2131300172)
    public final String getAccent3_0() {
        return TaskerUtils.getColorString(android.R.color.system_accent3_0, this.context);
    }

    /**
     * Tertiary accent tone 10 gives L* 99.
     */
    @TaskerOutputVariable(name = "accent3_10", labelResId = 2131300173, htmlLabelResId = 2131300178)
    public final String getAccent3_10() {
        return TaskerUtils.getColorString(android.R.color.system_accent3_10, this.context);
    }

    /**
     * Tertiary accent tone 50 gives L* 95.
     */
    @TaskerOutputVariable(name = "accent3_50", labelResId = 2131300185, htmlLabelResId = 2131300188)
    public final String getAccent3_50() {
        return TaskerUtils.getColorString(android.R.color.system_accent3_50, this.context);
    }

    /**
     * Tertiary accent tone 100 gives L* 90.
     */
    @TaskerOutputVariable(name = "accent3_100", labelResId = 2131300174, htmlLabelResId = 2131300177)
    public final String getAccent3_100() {
        return TaskerUtils.getColorString(android.R.color.system_accent3_100, this.context);
    }

    /**
     * Tertiary accent tone 200 gives L* 80.
     */
    @TaskerOutputVariable(name = "accent3_200", labelResId = 2131300179, htmlLabelResId = 2131300180)
    public final String getAccent3_200() {
        return TaskerUtils.getColorString(android.R.color.system_accent3_200, this.context);
    }

    /**
     * Tertiary accent tone 300 gives L* 70.
     */
    @TaskerOutputVariable(name = "accent3_300", labelResId = 2131300181, htmlLabelResId = 2131300182)
    public final String getAccent3_300() {
        return TaskerUtils.getColorString(android.R.color.system_accent3_300, this.context);
    }

    /**
     * Tertiary accent tone 400 gives L* 60.
     */
    @TaskerOutputVariable(name = "accent3_400", labelResId = 2131300183, htmlLabelResId = 2131300184)
    public final String getAccent3_400() {
        return TaskerUtils.getColorString(android.R.color.system_accent3_400, this.context);
    }

    /**
     * Tertiary accent tone 500 gives L* 50, the scale's midpoint.
     */
    @TaskerOutputVariable(name = "accent3_500", labelResId = 2131300186, htmlLabelResId = 2131300187)
    public final String getAccent3_500() {
        return TaskerUtils.getColorString(android.R.color.system_accent3_500, this.context);
    }

    /**
     * Tertiary accent tone 600 gives L* 40.
     */
    @TaskerOutputVariable(name = "accent3_600", labelResId = 2131300189, htmlLabelResId = 2131300190)
    public final String getAccent3_600() {
        return TaskerUtils.getColorString(android.R.color.system_accent3_600, this.context);
    }

    /**
     * Tertiary accent tone 700 gives L* 30.
     */
    @TaskerOutputVariable(name = "accent3_700", labelResId = 2131300191, htmlLabelResId = 2131300192)
    public final String getAccent3_700() {
        return TaskerUtils.getColorString(android.R.color.system_accent3_700, this.context);
    }

    /**
     * Tertiary accent tone 800 gives L* 20.
     */
    @TaskerOutputVariable(name = "accent3_800", labelResId = 2131300193, htmlLabelResId = 2131300194)
    public final String getAccent3_800() {
        return TaskerUtils.getColorString(android.R.color.system_accent3_800, this.context);
    }

    /**
     * Tertiary accent tone 900 gives L* 10.
     */
    @TaskerOutputVariable(name = "accent3_900", labelResId = 2131300195, htmlLabelResId = 2131300196)
    public final String getAccent3_900() {
        return TaskerUtils.getColorString(android.R.color.system_accent3_900, this.context);
    }

    /**
     * Tertiary accent tone 1000 gives L* 0 (black) and ends the accent palettes.
     */
    @TaskerOutputVariable(name = "accent3_1000", labelResId = 2131300175, htmlLabelResId = 2131300176)
    public final String getAccent3_1000() {
        return TaskerUtils.getColorString(android.R.color.system_accent3_1000, this.context);
    }

    /**
     * Tone 0 of the primary neutral palette, at L* 100 (white); the neutral palettes use the same
     * tone scale as the accents.
     */
    @TaskerOutputVariable(name = "neutral1_0", labelResId = 2131300197, htmlLabelResId = 2131300198)
    public final String getNeutral1_0() {
        return TaskerUtils.getColorString(android.R.color.system_neutral1_0, this.context);
    }

    /**
     * Primary neutral tone 10 gives L* 99.
     */
    @TaskerOutputVariable(name = "neutral1_10", labelResId = 2131300199, htmlLabelResId = 2131300204)
    public final String getNeutral1_10() {
        return TaskerUtils.getColorString(android.R.color.system_neutral1_10, this.context);
    }

    /**
     * Primary neutral tone 50 gives L* 95.
     */
    @TaskerOutputVariable(name = "neutral1_50", labelResId = 2131300211, htmlLabelResId = 2131300214)
    public final String getNeutral1_50() {
        return TaskerUtils.getColorString(android.R.color.system_neutral1_50, this.context);
    }

    /**
     * Primary neutral tone 100 gives L* 90.
     */
    @TaskerOutputVariable(name = "neutral1_100", labelResId = 2131300200, htmlLabelResId = 2131300203)
    public final String getNeutral1_100() {
        return TaskerUtils.getColorString(android.R.color.system_neutral1_100, this.context);
    }

    /**
     * Primary neutral tone 200 gives L* 80.
     */
    @TaskerOutputVariable(name = "neutral1_200", labelResId = 2131300205, htmlLabelResId = 2131300206)
    public final String getNeutral1_200() {
        return TaskerUtils.getColorString(android.R.color.system_neutral1_200, this.context);
    }

    /**
     * Primary neutral tone 300 gives L* 70.
     */
    @TaskerOutputVariable(name = "neutral1_300", labelResId = 2131300207, htmlLabelResId = 2131300208)
    public final String getNeutral1_300() {
        return TaskerUtils.getColorString(android.R.color.system_neutral1_300, this.context);
    }

    /**
     * Primary neutral tone 400 gives L* 60.
     */
    @TaskerOutputVariable(name = "neutral1_400", labelResId = 2131300209, htmlLabelResId = 2131300210)
    public final String getNeutral1_400() {
        return TaskerUtils.getColorString(android.R.color.system_neutral1_400, this.context);
    }

    /**
     * Primary neutral tone 500 gives L* 50, the scale's midpoint.
     */
    @TaskerOutputVariable(name = "neutral1_500", labelResId = 2131300212, htmlLabelResId = 2131300213)
    public final String getNeutral1_500() {
        return TaskerUtils.getColorString(android.R.color.system_neutral1_500, this.context);
    }

    /**
     * Primary neutral tone 600 gives L* 40.
     */
    @TaskerOutputVariable(name = "neutral1_600", labelResId = 2131300215, htmlLabelResId = 2131300216)
    public final String getNeutral1_600() {
        return TaskerUtils.getColorString(android.R.color.system_neutral1_600, this.context);
    }

    /**
     * Primary neutral tone 700 gives L* 30.
     */
    @TaskerOutputVariable(name = "neutral1_700", labelResId = 2131300217, htmlLabelResId = 2131300218)
    public final String getNeutral1_700() {
        return TaskerUtils.getColorString(android.R.color.system_neutral1_700, this.context);
    }

    /**
     * Primary neutral tone 800 gives L* 20.
     */
    @TaskerOutputVariable(name = "neutral1_800", labelResId = 2131300219, htmlLabelResId = 2131300220)
    public final String getNeutral1_800() {
        return TaskerUtils.getColorString(android.R.color.system_neutral1_800, this.context);
    }

    /**
     * Primary neutral tone 900 gives L* 10.
     */
    @TaskerOutputVariable(name = "neutral1_900", labelResId = 2131300221, htmlLabelResId = 2131300222)
    public final String getNeutral1_900() {
        return TaskerUtils.getColorString(android.R.color.system_neutral1_900, this.context);
    }

    /**
     * Primary neutral tone 1000 gives L* 0 (black).
     */
    @TaskerOutputVariable(name = "neutral1_1000", labelResId = 2131300201, htmlLabelResId = 2131300202)
    public final String getNeutral1_1000() {
        return TaskerUtils.getColorString(android.R.color.system_neutral1_1000, this.context);
    }

    /**
     * Tone 0 of the secondary neutral palette, at L* 100 (white); this is the last of the five
     * palettes.
     */
    @TaskerOutputVariable(name = "neutral2_0", labelResId = 2131300223, htmlLabelResId = 2131300224)
    public final String getNeutral2_0() {
        return TaskerUtils.getColorString(android.R.color.system_neutral2_0, this.context);
    }

    /**
     * Secondary neutral tone 10 gives L* 99.
     */
    @TaskerOutputVariable(name = "neutral2_10", labelResId = 2131300225, htmlLabelResId = 2131300230)
    public final String getNeutral2_10() {
        return TaskerUtils.getColorString(android.R.color.system_neutral2_10, this.context);
    }

    /**
     * Secondary neutral tone 50 gives L* 95.
     */
    @TaskerOutputVariable(name = "neutral2_50", labelResId = 2131300237, htmlLabelResId = 2131300240)
    public final String getNeutral2_50() {
        return TaskerUtils.getColorString(android.R.color.system_neutral2_50, this.context);
    }

    /**
     * Secondary neutral tone 100 gives L* 90.
     */
    @TaskerOutputVariable(name = "neutral2_100", labelResId = 2131300226, htmlLabelResId = 2131300229)
    public final String getNeutral2_100() {
        return TaskerUtils.getColorString(android.R.color.system_neutral2_100, this.context);
    }

    /**
     * Secondary neutral tone 200 gives L* 80.
     */
    @TaskerOutputVariable(name = "neutral2_200", labelResId = 2131300231, htmlLabelResId = 2131300232)
    public final String getNeutral2_200() {
        return TaskerUtils.getColorString(android.R.color.system_neutral2_200, this.context);
    }

    /**
     * Secondary neutral tone 300 gives L* 70.
     */
    @TaskerOutputVariable(name = "neutral2_300", labelResId = 2131300233, htmlLabelResId = 2131300234)
    public final String getNeutral2_300() {
        return TaskerUtils.getColorString(android.R.color.system_neutral2_300, this.context);
    }

    /**
     * Secondary neutral tone 400 gives L* 60.
     */
    @TaskerOutputVariable(name = "neutral2_400", labelResId = 2131300235, htmlLabelResId = 2131300236)
    public final String getNeutral2_400() {
        return TaskerUtils.getColorString(android.R.color.system_neutral2_400, this.context);
    }

    /**
     * Secondary neutral tone 500 gives L* 50, the scale's midpoint.
     */
    @TaskerOutputVariable(name = "neutral2_500", labelResId = 2131300238, htmlLabelResId = 2131300239)
    public final String getNeutral2_500() {
        return TaskerUtils.getColorString(android.R.color.system_neutral2_500, this.context);
    }

    /**
     * Secondary neutral tone 600 gives L* 40.
     */
    @TaskerOutputVariable(name = "neutral2_600", labelResId = 2131300241, htmlLabelResId = 2131300242)
    public final String getNeutral2_600() {
        return TaskerUtils.getColorString(android.R.color.system_neutral2_600, this.context);
    }

    /**
     * Secondary neutral tone 700 gives L* 30.
     */
    @TaskerOutputVariable(name = "neutral2_700", labelResId = 2131300243, htmlLabelResId = 2131300244)
    public final String getNeutral2_700() {
        return TaskerUtils.getColorString(android.R.color.system_neutral2_700, this.context);
    }

    /**
     * Secondary neutral tone 800 gives L* 20.
     */
    @TaskerOutputVariable(name = "neutral2_800", labelResId = 2131300245, htmlLabelResId = 2131300246)
    public final String getNeutral2_800() {
        return TaskerUtils.getColorString(android.R.color.system_neutral2_800, this.context);
    }

    /**
     * Secondary neutral tone 900 gives L* 10.
     */
    @TaskerOutputVariable(name = "neutral2_900", labelResId = 2131300247, htmlLabelResId = 2131300248)
    public final String getNeutral2_900() {
        return TaskerUtils.getColorString(android.R.color.system_neutral2_900, this.context);
    }

    /**
     * Secondary neutral tone 1000 gives L* 0 (black), the final getter of all sixty-five.
     */
    @TaskerOutputVariable(name = "neutral2_1000", labelResId = 2131300227, htmlLabelResId = 2131300228)
    public final String getNeutral2_1000() {
        return TaskerUtils.getColorString(android.R.color.system_neutral2_1000, this.context);
    }
}
