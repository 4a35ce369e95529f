/*
 * Applies choice group changes delivered through the cip ChoiceGroupListener interface to the
 * group's Impl methods, which do the actual update. Most calls map by name, but setSelected goes
 * to setSelectedIndexImpl and setFocus passes its argument as a fit policy to setFitPolicyImpl.
 */
package javax.microedition.lcdui;

/**
 * This class shares its simple name with the interface it implements, so the interface must be
 * written fully qualified.
 */
class ChoiceGroupListener implements cip.midp.ui.ChoiceGroupListener {
    
    final ChoiceGroup group;
    
    ChoiceGroupListener(ChoiceGroup group) {
        this.group = group;
    }
    
    @Override
    public void append(String text, Image image) {
        group.appendImpl(text, image);
    }

    @Override
    public void delete(int item) {
        group.deleteImpl(item);
    }

    @Override
    public void deleteAll() {
        group.deleteAllImpl();
    }

    @Override
    public void insert(int index, String text, Image image) {
        group.insertImpl(index, text, image);
    }

    @Override
    public void set(int index, String text, Image image) {
        group.setImpl(index, text, image);
    }

    @Override
    public void setSelected(int index, boolean selected) {
        group.setSelectedIndexImpl(index, selected);
    }

    @Override
    public void setSelectedFlags(boolean[] flags) {
        group.setSelectedFlagsImpl(flags);
    }

    @Override
    public void setFont(int index, Font font) {
        group.setFontImpl(index, font);
    }

    @Override
    public void setFocus(int fitPolicy) {
        group.setFitPolicyImpl(fitPolicy);
    }
}
