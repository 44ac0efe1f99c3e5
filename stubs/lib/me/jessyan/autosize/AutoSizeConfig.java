// Stand-in for AndroidAutoSize's me.jessyan.autosize.AutoSizeConfig (the library is served by no registry
// here). The screen adaptation itself is not rebuilt: views keep the system density, so there is no
// scaled font density for excludeFontScale to leave out.
package me.jessyan.autosize;

public class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setExcludeFontScale(boolean exclude) {
        return this;
    }
}
