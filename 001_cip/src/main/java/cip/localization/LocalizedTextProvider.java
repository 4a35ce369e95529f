package cip.localization;

import cip.pool.DateNames;

/**
 * Provides localized values for month and day names.
 */
class LocalizedTextProvider implements DateNames {

    /**
     * Every name is fetched from Phrases on each call and nothing is stored here, so names follow
     * the current user locale.
     */
    final LocalizationManager manager;

    LocalizedTextProvider(LocalizationManager manager) {
        this.manager = manager;
    }
    
    /**
    * Returns the localized name for the given day.
    *
    * @param iDay Int in range 1-7.
    * @return Localized day name.
    */
    @Override
    public String getDayName(int iDay)
    {
        int iPhraseId;

        // Days are 1-based: day 1 maps to phrase 321 and day 7 to 327. Anything else gives "???",
        // the same text a missing phrase gives.
        switch (iDay)
        {
            case 1:
                iPhraseId = 321;
                break;

            case 2:
                iPhraseId = 322;
                break;

            case 3:
                iPhraseId = 323;
                break;

            case 4:
                iPhraseId = 324;
                break;

            case 5:
                iPhraseId = 325;
                break;

            case 6:
                iPhraseId = 326;
                break;

            case 7:
                iPhraseId = 327;
                break;

            default:
                return "???";
        }

        return Phrases.getPhrase(iPhraseId);
    }

    /**
    * Returns the localized name for the given month.
    *
    * @param iMonth Int in range 0-11.
    * @return Localized month name.
    */
    @Override
    public  String getMonthName(int iMonth)
    {
        int iPhraseId;

        // Months are 0-based, with id = 801 + month, so 0 gives 801 and 11 gives 812. Out-of-range
        // values return "???".
        switch (iMonth)
        {
            case 0:
                iPhraseId = 801;
                break;

            case 1:
                iPhraseId = 802;
                break;

            case 2:
                iPhraseId = 803;
                break;

            case 3:
                iPhraseId = 804;
                break;

            case 4:
                iPhraseId = 805;
                break;

            case 5:
                iPhraseId = 806;
                break;

            case 6:
                iPhraseId = 807;
                break;

            case 7:
                iPhraseId = 808;
                break;

            case 8:
                iPhraseId = 809;
                break;

            case 9:
                iPhraseId = 810;
                break;

            case 10:
                iPhraseId = 811;
                break;

            case 11:
                iPhraseId = 812;
                break;

            default:
                return "???";
        }

        return Phrases.getPhrase(iPhraseId);
    }

    /**
     * Returns the abbreviated name for the given month. Index values of 0-11 are
     * accepted.
     *
     * @param iMonth Month index in range 0 to 11.
     * @return Short month name.
     */
    @Override
    public String getShortMonthName(int iMonth)
    {
        int iPhraseId;

        // Short month names use the same 0-based scheme with id = 813 + month, so 0 gives 813 and
        // 11 gives 824.
        switch (iMonth)
        {
            case 0:
                iPhraseId = 813;
                break;

            case 1:
                iPhraseId = 814;
                break;

            case 2:
                iPhraseId = 815;
                break;

            case 3:
                iPhraseId = 816;
                break;

            case 4:
                iPhraseId = 817;
                break;

            case 5:
                iPhraseId = 818;
                break;

            case 6:
                iPhraseId = 819;
                break;

            case 7:
                iPhraseId = 820;
                break;

            case 8:
                iPhraseId = 821;
                break;

            case 9:
                iPhraseId = 822;
                break;

            case 10:
                iPhraseId = 823;
                break;

            case 11:
                iPhraseId = 824;
                break;

            default:
                return "???";
        }

        return Phrases.getPhrase(iPhraseId);
    }

    /**
     * Returns the short localized AM indicator.
     */
    @Override
    public String getShortAm()
    {
        // The short ids run in reverse, AM 752 and PM 751; the long ones are likewise AM 999 and
        // PM 998.
        return Phrases.getPhrase(752);
    }

    /**
     * Returns the short localized PM indicator.
     */
    @Override
    public String getShortPm()
    {
        return Phrases.getPhrase(751);
    }

     /**
     * Returns the long localized AM indicator.
     */
    @Override
    public String getLongAm()
    {
        return Phrases.getPhrase(999);
    }

    /**
     * Returns the long localized PM indicator.
     */
    @Override
    public String getLongPm()
    {
        return Phrases.getPhrase(998);
    }


    /**
    * Formats day of week and date.
    *
    * @param day Localized day of week.
    * @param date Date formatted.
    * @return New formatted day/date string.
    */
    @Override
    public  String formatDayAndDate(String day, String date)
    {
        // The day fills the first '%' segment of phrase 331. The date is appended after it with no
        // formatting.
        return Phrases.PHRASE_APP_DURATION_YESTERDAY_257811.format(day) + date;
    }


    /**
    * Formats 'Today' plus text. This leading text description is localized.
    *
    * @param date Date formatted
    * @return New Today formatted string.
    */
    @Override
    public String formatToday(String date)
    {
        // No separator is added, so any space between the prefix and the date must be part of the
        // phrase text.
        return Phrases.getPhrase(328) + date;
    }

    /**
    * Formats 'Tomorrow' plus text. This leading text description is localized.
    *
    * @param date Date formatted
    * @return New Tomorrow formatted string.
    */
    @Override
    public  String formatTomorrow(String date)
    {
        // As with Today, the phrase is a bare prefix and no separator is added.
        return Phrases.getPhrase(329) + date;
    }
}
