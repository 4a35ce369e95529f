package cip.g3.display;

/**
 * The images of a softkey: normal, pressed, disabled and the "more" key.
 */
public final class SoftKeySkin extends KeyTask
{
    public final Resource active;
    public final Resource pressed;
    public final Resource inactive;
    public final Resource more;

    SoftKeySkin(Resource active, Resource pressed, Resource inactive, Resource more)
    {
        this.active = active;
        this.pressed = pressed;
        this.inactive = inactive;
        this.more = more;
    }

    /**
     * Releases the images when the skin part is discarded.
     */
    @Override
    public void execute()
    {
        Skin.releaseAll(new Resource[] {active, pressed, inactive, more});
    }
}
