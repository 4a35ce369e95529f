/*
 * Defines a fixed set of editing commands, each pairing an integer code with a display name taken
 * from localized phrases or from a literal symbol. The private constructor means only the listed
 * constants exist. getLabel resolves a label from the code. The create methods wrap a command and
 * that label in an AppDescriptor that carries the command as its data, with an optional action
 * code.
 */
package cip.ui.view;

import cip.app.AppDescriptor;
import cip.localization.Phrases;
import cip.pool.StringValue2;

/**
 * Item representing a editing command.
 */
public final class EditCommand extends StringValue2 {
    /**
     * Names are fetched once when the class loads; getLabel fetches the phrase with the same id
     * again for the same code.
     */
    public static final EditCommand TOKEN_0 = new EditCommand(0, Phrases.getPhrase(590));

    public static final EditCommand TOKEN_1 = new EditCommand(1, Phrases.getPhrase(861));

    public static final EditCommand TOKEN_2 = new EditCommand(2, Phrases.getPhrase(589));

    public static final EditCommand TOKEN_3 = new EditCommand(3, Phrases.getPhrase(588));

    public static final EditCommand TOKEN_4 = new EditCommand(4, Phrases.getPhrase(587));

    public static final EditCommand TOKEN_5 = new EditCommand(5, Phrases.getPhrase(586));

    public static final EditCommand TOKEN_6 = new EditCommand(6, Phrases.getPhrase(584));

    public static final EditCommand TOKEN_7 = new EditCommand(7, Phrases.getPhrase(579));

    public static final EditCommand TOKEN_8 = new EditCommand(8, Phrases.getPhrase(585));

    public static final EditCommand TOKEN_9 = new EditCommand(9, Phrases.getPhrase(583));

    /**
     * Codes 10, 11, 12, 19 and 22 have literal names and no case in getLabel, so their label comes
     * from the default branch.
     */
    public static final EditCommand SHIFT_LEFT = new EditCommand(10, "<<");

    public static final EditCommand DOT = new EditCommand(11, ".");

    public static final EditCommand COLON = new EditCommand(12, ":");

    public static final EditCommand TOKEN_13 = new EditCommand(13, Phrases.getPhrase(574));

    public static final EditCommand TOKEN_14 = new EditCommand(14, Phrases.getPhrase(582));

    public static final EditCommand TOKEN_15 = new EditCommand(15, Phrases.getPhrase(570));

    public static final EditCommand TOKEN_16 = new EditCommand(16, Phrases.getPhrase(572));

    public static final EditCommand TOKEN_17 = new EditCommand(17, Phrases.getPhrase(571));

    public static final EditCommand TOKEN_18 = new EditCommand(18, Phrases.getPhrase(779));

    public static final EditCommand TOKEN_19 = new EditCommand(19, "");

    public static final EditCommand TOKEN_20 = new EditCommand(20, Phrases.getPhrase(581));

    public static final EditCommand TOKEN_21 = new EditCommand(21, Phrases.getPhrase(580));

    public static final EditCommand SHIFT_RIGHT = new EditCommand(22, ">>");

    public static final EditCommand TOKEN_23 = new EditCommand(23, Phrases.getPhrase(577));

    public static final EditCommand TOKEN_24 = new EditCommand(24, Phrases.getPhrase(569));

    public static final EditCommand TOKEN_25 = new EditCommand(25, Phrases.getPhrase(484));

    public static final EditCommand TOKEN_26 = new EditCommand(26, Phrases.getPhrase(694));

    public static final EditCommand TOKEN_27 = new EditCommand(27, Phrases.getPhrase(698));

    public static final EditCommand TOKEN_28 = new EditCommand(28, Phrases.getPhrase(753));

    public static final EditCommand TOKEN_29 = new EditCommand(29, Phrases.getPhrase(754));

    public static final EditCommand TOKEN_30 = new EditCommand(30, Phrases.getPhrase(761));

    public static final EditCommand TOKEN_31 = new EditCommand(31, Phrases.getPhrase(842));

    public static final EditCommand TOKEN_32 = new EditCommand(32, Phrases.getPhrase(841));

    public static final EditCommand TOKEN_33 = new EditCommand(33, Phrases.getPhrase(1114));

    public static final EditCommand TOKEN_34 = new EditCommand(34, Phrases.getPhrase(1174));

    public static final EditCommand TOKEN_35 = new EditCommand(35, Phrases.getPhrase(1123));

    public static final EditCommand TOKEN_36 = new EditCommand(36, Phrases.getPhrase(1124));

    public static final EditCommand TOKEN_37 = new EditCommand(37, Phrases.getPhrase(1125));


    /*
     * The commands by their use. Each is one of the constants above, so a command built under one
     * name equals the command tested under another name for the same key: the left key opens or
     * confirms (help 1015), the right key goes back (1016), SAVE and CANCEL are the extended-menu
     * pair (1046, 1047).
     */
    public static final EditCommand SELECT = TOKEN_0;
    public static final EditCommand VIEW = TOKEN_0;
    public static final EditCommand OPEN = TOKEN_0;
    public static final EditCommand CONFIRM = TOKEN_0;
    public static final EditCommand PRIMARY = TOKEN_0;
    public static final EditCommand OK = TOKEN_0;
    public static final EditCommand BACK = TOKEN_2;
    public static final EditCommand EXIT = TOKEN_2;
    public static final EditCommand CLOSE = TOKEN_2;
    public static final EditCommand DONE = TOKEN_2;
    public static final EditCommand EXTRA = TOKEN_3;
    public static final EditCommand RESET = TOKEN_3;
    public static final EditCommand CANCEL = TOKEN_5;
    public static final EditCommand PLAY = TOKEN_14;
    public static final EditCommand SAVE = TOKEN_7;
    public static final EditCommand EDIT = TOKEN_8;
    public static final EditCommand APPLY = TOKEN_13;
    public static final EditCommand MORE = TOKEN_15;
    public static final EditCommand DEFAULT_RING = TOKEN_18;
    public static final EditCommand LOCK = TOKEN_4;
    public static final EditCommand UNLOCK = TOKEN_17;
    public static final EditCommand CLEAR = TOKEN_24;
    public static final EditCommand TOGGLE_VISIBLE = TOKEN_25;
    public static final EditCommand SETTINGS = TOKEN_26;
    public static final EditCommand HELP = TOKEN_27;
    public static final EditCommand GENERATE = TOKEN_30;
    public static final EditCommand SUBMIT = TOKEN_33;
    public static final EditCommand PREVIEW = TOKEN_34;
    public static final EditCommand TURN_ON = TOKEN_35;
    public static final EditCommand ENABLE = TOKEN_35;
    public static final EditCommand TURN_OFF = TOKEN_36;
    public static final EditCommand DISABLE = TOKEN_36;
    public static final EditCommand SHOW_STATUS = TOKEN_37;
    public static final EditCommand DELETE = TOKEN_23;
    public static final EditCommand DELETE_ALL = TOKEN_28;
    public static final EditCommand FAVORITE = TOKEN_24;
    public static final EditCommand LEFT_KEY = TOKEN_0;
    public static final EditCommand RIGHT_KEY = TOKEN_2;
    public static final EditCommand RINGS = TOKEN_1;
    public static final EditCommand LINE_RINGS = TOKEN_4;
    public static final EditCommand BACKGROUND = TOKEN_9;
    public static final EditCommand SET = TOKEN_26;
    public static final EditCommand REMOVE = TOKEN_25;
    public static final EditCommand DEFAULT = TOKEN_18;
    public static final EditCommand MEDIA = TOKEN_14;
    public static final EditCommand DETAILS = TOKEN_16;
    public static final EditCommand DIAL = TOKEN_20;
    public static final EditCommand DIAL_ITEM = TOKEN_29;
    public static final EditCommand CLEAR_HISTORY = TOKEN_24;
    public static final EditCommand ACTION_SEND = TOKEN_31;
    public static final EditCommand ACTION_DIAL = TOKEN_20;
    public static final EditCommand ACTION_BACK = TOKEN_2;
    public static final EditCommand ACTION_MORE = TOKEN_15;
    public static final EditCommand DIAL_ABBREV_DATA = TOKEN_32;
    public static final EditCommand BACKSPACE = SHIFT_LEFT;
    public static final EditCommand FORWARD = SHIFT_RIGHT;
    public static final EditCommand DISCARD = TOKEN_1;
    public static final EditCommand RESTORE = TOKEN_19;

    /**
     * Fixed for each constant and used only to pick the label in getLabel.
     */
    private final int code;

    private EditCommand(int code, String name) {
        super(name);
        this.code = code;
    }

    /**
     * Get localized label associated with this command.
     *
     * @return localized label.
     */
    protected String getLabel() {
        String label = null;
        
        // Each case repeats the phrase id used by the matching constant, so a new constant also
        // needs a case here or it falls to the default.
        switch (this.code) {
            case 0:
                label = Phrases.getPhrase(590);
				break;

            case 1:
                label = Phrases.getPhrase(861);
				break;

            case 2:
                label = Phrases.getPhrase(589);
				break;

            case 3:
                label = Phrases.getPhrase(588);
				break;

            case 4:
                label = Phrases.getPhrase(587);
				break;

            case 5:
                label = Phrases.getPhrase(586);
				break;

            case 6:
                label = Phrases.getPhrase(584);
				break;

            case 7:
                label = Phrases.getPhrase(579);
				break;

            case 8:
                label = Phrases.getPhrase(585);
				break;

            case 9:
                label = Phrases.getPhrase(583);
				break;

            case 13:
                label = Phrases.getPhrase(574);
				break;

            case 14:
                label = Phrases.getPhrase(582);
				break;

            case 15:
                label = Phrases.getPhrase(570);
				break;

            case 16:
                label = Phrases.getPhrase(572);
				break;

            case 17:
                label = Phrases.getPhrase(571);
				break;

            case 18:
                label = Phrases.getPhrase(779);
				break;
 
            case 20:
                label = Phrases.getPhrase(581);
				break;

            case 21:
                label = Phrases.getPhrase(580);
				break;

            case 23:
                label = Phrases.getPhrase(577);
				break;

            case 24:
                label = Phrases.getPhrase(569);
				break;

            case 25:
                label = Phrases.getPhrase(484);
				break;

            case 26:
                label = Phrases.getPhrase(694);
				break;

            case 27:
                label = Phrases.getPhrase(698);
				break;

            case 28:
                label = Phrases.getPhrase(753);
				break;

            case 29:
                label = Phrases.getPhrase(754);
				break;

            case 30:
                label = Phrases.getPhrase(761);
				break;

            case 31:
                label = Phrases.getPhrase(842);
				break;

            case 32:
                label = Phrases.getPhrase(841);
				break;

            case 33:
                label = Phrases.getPhrase(1114);
				break;

            case 34:
                label = Phrases.getPhrase(1174);
				break;

            case 35:
                label = Phrases.getPhrase(1123);
				break;

            case 36:
                label = Phrases.getPhrase(1124);
				break;

            case 37:
                label = Phrases.getPhrase(1125);
				break;

            // Commands without a case, such as SHIFT_LEFT, DOT and COLON, use toString from the
            // base value type.
            default:
                label = this.toString();
        }

        return label;
    }

	/**
	 * Builds a descriptor from the resolved label, the flag true, the value 0, the command itself
	 * as data, and the given action code.
	 */
	public static AppDescriptor create(EditCommand data, int actionCode) {
		return new AppDescriptor(data.getLabel(), true, 0, data, actionCode);
	}

	/**
	 * Same as the other create method, with an action code of 0.
	 */
	public static AppDescriptor create(EditCommand data) {
		return new AppDescriptor(data.getLabel(), true, 0, data, 0);
	}

	/** Same as create. */
	public static AppDescriptor createSoftKey(EditCommand data, int actionCode) {
		return create(data, actionCode);
	}

	/** Same as create. */
	public static AppDescriptor createEvent(EditCommand data, int actionCode) {
		return create(data, actionCode);
	}

	/** Same as create. */
	public static AppDescriptor createItem(EditCommand data, int actionCode) {
		return create(data, actionCode);
	}
}
