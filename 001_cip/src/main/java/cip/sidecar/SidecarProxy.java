/*
 * Client-side SidecarController that does no work itself. Each method packs its arguments into a
 * SidecarMessage with a fixed id and hands it to the sink given at construction, as
 * SidecarFamily.createEndpoint sets up. The constructor chosen per call decides which message
 * fields are filled, and every id must match a case in SidecarMessageSink's switch.
 */
package cip.sidecar;

import cip.callagent.CallState;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;

public final class SidecarProxy extends SinkEndpoint implements SidecarController {

    public SidecarProxy(MessageSink sink) {
        super(sink);
    }
    
	@Override
	public void setModuleInfo(int moduleIndex, String text, boolean flashing, boolean enabled, boolean hidden) {
		// Id 1 uses the text constructor, whose parameter order is flashing, enabled, hidden,
		// exactly as passed here.
		getSink().sinkMessage(
				new SidecarMessage(this, (short) 1, 
				                   moduleIndex, text, flashing, enabled, hidden
                )
        );
	}

	@Override
	public void setModuleImage(int moduleIndex, CallState image, int width, int height) {
		// Id 2 carries width and height in their own fields; value stays 0.
		getSink().sinkMessage(
				new SidecarMessage(this, (short) 2, 
				                   moduleIndex, image, width, height
                )
        );

	}
	@Override
	public void setIndicator(int index, int value) {
        // All index/value calls (ids 6, 7, 8, 9, 16, 17, 18) use the four-argument constructor,
        // leaving image and text null.
        getSink().sinkMessage(
                new SidecarMessage(this, (short) 6
                                  ,index, value)
        );
	}
	@Override
	public void selectPage(int pageIndex) {
		// selectPage and setPageLabel send only an index, which the sink reads back as the page.
		getSink().sinkMessage(
				new SidecarMessage(this, (short) 3, 
				                   pageIndex
                )
        );
	}
	@Override
	public void clearDisplay() {
		// Parameterless messages leave index at 0; the sink never reads it for ids 4, 5, 19 and
		// 20.
		getSink().sinkMessage(
				new SidecarMessage(this, (short) 4)
        );
	}
	@Override
	public void refreshDisplay() {
		getSink().sinkMessage(
				new SidecarMessage(this, (short) 5)
        );
	}
	@Override
	public void setLedColor(int index, int value) {
        getSink().sinkMessage(
                new SidecarMessage(this, (short) 7
                        ,index, value)
        );
	}
	@Override
	public void setLedBlink(int index, int value) {
		getSink().sinkMessage(
						new SidecarMessage(this, (short) 8
										   ,index, value)
			  );
	}
	@Override
	public void setContrast(int index, int value) {
		// No range check is made here; any int is forwarded as the contrast value.
		getSink().sinkMessage(
		  		new SidecarMessage(this, (short) 9
                                   ,index, value)
        );
	}
    @Override
    public void setKeyLight(int index, int value) {
        getSink().sinkMessage(
                new SidecarMessage(this, (short) 16,
                                   index, value)
        );
    }
    @Override
    public void setFlashRate(int index, int value) {
        getSink().sinkMessage(
                new SidecarMessage(this, (short) 17,
                                   index, value)
        );
    }
	@Override
	public void setBrightness(int index, int value) {
		// Sent as id 18, which the sink maps back to setBrightness.
		getSink().sinkMessage(
		  		new SidecarMessage(this, (short) 18
											,index, value)
		);
	}

	@Override
	public void startSession() {
		getSink().sinkMessage(new SidecarMessage(this, (short) 19));
	}

	@Override
	public void endSession() {
		getSink().sinkMessage(new SidecarMessage(this, (short) 20));
	}

	@Override
	public void setPageLabel(int pageIndex) {
        getSink().sinkMessage(new SidecarMessage(this, (short) 21,
                                                 pageIndex));
    }
}
