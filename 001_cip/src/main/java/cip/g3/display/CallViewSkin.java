package cip.g3.display;

/**
 * The backgrounds of a call view: the line view, the call bubble (normal, selected and dialing)
 * and the full line display.
 */
public final class CallViewSkin extends KeyTask
{
    public final Resource normal;
    public final Resource call;
    public final Resource selected;
    public final Resource dial;
    public final Resource full;

    CallViewSkin(Resource normal, Resource call, Resource selected, Resource dial, Resource full)
    {
        this.normal = normal;
        this.call = call;
        this.selected = selected;
        this.dial = dial;
        this.full = full;
    }

    /**
     * Releases the images when the skin part is discarded.
     */
    @Override
    public void execute()
    {
        Skin.releaseAll(new Resource[] {normal, call, selected, dial, full});
    }
}
