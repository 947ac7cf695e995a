package app.music;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

/**
 * Maps each regex match to its matched text, for numberAt.
 */
public final class NumberAtTextMapper implements Function1<MatchResult, String> {
    public static final NumberAtTextMapper INSTANCE = new NumberAtTextMapper();

    @Override
    public final String invoke(MatchResult match) {
        return match.getValue();
    }
}
