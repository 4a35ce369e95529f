package cip.sipcc;

/**
 * Target of call display updates; as interface members, all methods are public, so implementations
 * must declare them public.
 */
interface CallStateSink {
	void clear();
	void release();
	void updateLine(int index, boolean isHeld);
	void setEnabled(boolean enabled);
	void setText(String text, int fontType);
	void updateDisplay(int index, boolean flag, String text, boolean enabled);
	void setTimestamp(long timestamp);
	void setFlag(int index, boolean flag);
	void setFlags(boolean flag1, boolean flag2);
	void setMode(int mode);
	void resetMode(int mode);
	void hide();
	void setInfo(String first, String last, String number);
	void clearIndex(int index);
	void show();
	void refresh();
	int getStateCode();
	void start();
	void setLabel(String label);
	void stop();
	void setCount(int count);
	void setDetails(int index, int value, String text, String detail);
	void setVisible(boolean visible);
	boolean isActive();
	void setHighlighted(boolean flag);
}
