package cip.g3.display;

/**
 * The images of a task bar entry: the application icon and the selected and idle backgrounds.
 */
public final class TaskBarSkin extends KeyTask
{
    public final Resource icon;
    public final Resource selectedBackground;
    public final Resource idleBackground;

    TaskBarSkin(Resource icon, Resource selectedBackground, Resource idleBackground)
    {
        this.icon = icon;
        this.selectedBackground = selectedBackground;
        this.idleBackground = idleBackground;
    }

    /**
     * Releases the images when the skin part is discarded.
     */
    @Override
    public void execute()
    {
        Skin.releaseAll(new Resource[] {icon, selectedBackground, idleBackground});
    }
}
