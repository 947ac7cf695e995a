package app.music;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

/**
 * Maps each regex match to its matched text, for firstNumber.
 */
public final class FirstNumberTextMapper implements Function1<MatchResult, String> {
    public static final FirstNumberTextMapper INSTANCE = new FirstNumberTextMapper();

    @Override
    public final String invoke(MatchResult match) {
        return match.getValue();
    }
}
