// Stand-in for the maker's configuration extension; a stock Configuration is never one, so the
// app falls back to the default font weight.
package android.content.res;

public class OplusBaseConfiguration {
    public OplusExtraConfiguration mOplusExtraConfiguration = new OplusExtraConfiguration();
}
