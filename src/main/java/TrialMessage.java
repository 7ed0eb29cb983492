/**
 * Four display lines of a Czech notice saying the level needs the registered version.
 */
final class TrialMessage {

    static final String[] trialMessageLines = {
        "Tato \u00farove\u0148",
        "je u\u010dena pro",
        "registrovanou",
        "verzi!"
    };
}
