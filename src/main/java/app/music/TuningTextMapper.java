package app.music;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

/**
 * Maps each regex match to its matched text, for firstNumber.
 */
public final class TuningTextMapper implements Function1<MatchResult, String> {
    public static final TuningTextMapper INSTANCE = new TuningTextMapper();

    @Override
    public final String invoke(MatchResult match) {
        return match.getValue();
    }
}
