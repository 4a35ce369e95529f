package cip.g3.display;

import cip.logger.LogLevel;
import cip.props.PropertyException;
import cip.setg.AngleProperty;
import cip.setg.BrightnessProperty;
import cip.system.SystemManager;

/**
 * Display task that registers the viewing angle and brightness properties.
 */
public final class TDDisplayTask extends DisplayTask
{
    /**
     * Adds the viewing angle and brightness properties if they do not exist yet.
     */
    @Override
    protected void initialize()
    {
        // Each property is added only when it is absent, so a value already registered survives. A
        // failure to add one is logged and the other is still attempted.
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.viewingangle"))
        {
            try
            {
                SystemManager.getPropertyManager().addProperty(new AngleProperty(4), "device.settings.viewingangle", true);
            }
            catch (PropertyException e)
            {
                if (LoggerHolder.isLoggable(LogLevel.ERROR))
                {
                    LoggerHolder.logger.error(this.getClass().getName(),
                            "?", e.toString());
                }
            }
        }
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.brightness"))
        {
            try
            {
                SystemManager.getPropertyManager().addProperty(new BrightnessProperty(10), "device.settings.brightness", true);
            }
            catch (PropertyException e)
            {
                if (LoggerHolder.isLoggable(LogLevel.ERROR))
                {
                    LoggerHolder.logger.error(this.getClass().getName(),
                            "?", e.toString());
                }
            }
        }
    }

    @Override
    void onDisplayEvent()
    {
        try
        {
            // Each removal has its own try, so if the first fails the second still runs. Failures
            // are only printed.
            SystemManager.getPropertyManager().removeProperty("device.settings.viewingangle");
        }
        catch (PropertyException e)
        {
            System.out.println(e);
        }
        try
        {
            SystemManager.getPropertyManager().removeProperty("device.settings.brightness");
        }
        catch (PropertyException e)
        {
            System.out.println(e);
        }
    }

    /**
     * The display task takes the Display: push URIs (display on, off or default).
     */
    @Override
    boolean usesPushHandler()
    {
        return true;
    }

    @Override
    void registerListeners()
    {
        // Listener registration and resource release are left to R2d.
        R2d.registerListeners();
    }

    @Override
    void releaseResources()
    {
        R2d.releaseResources();
        // the images cached by name had their handles released with the rest: a restart loads them anew
        synchronized (Resource.cache)
        {
            Resource.cache.clear();
        }
    }
}
