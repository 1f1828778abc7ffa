/*
 * Picks which script's input-rule engine handles the current composing text, with one static route
 * per language. Every route reads the shared ComposingTextBuffer singleton and takes the key list
 * from the given layout. It then checks that one fixed key index holds an expected script letter,
 * so a layout for another script is left untouched. On a match it fetches that script's rules
 * singleton and calls setup with the chosen text, the keys, the layout, the view and, for all but
 * Telugu, a language tag, then chains apply or applyRules on the result. A nested helper lists
 * Devanagari matra strings, both for membership tests and for expanding a prefix into its matra
 * variants.
 */
package com.quadarix.bobbleapp.languages.rules;

import android.content.Context;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.Keyboard;
import com.quadarix.bobbleapp.acid.ComposingTextBuffer;
import com.quadarix.bobbleapp.services.BobbleKeyboard;

import static com.quadarix.bobbleapp.util.Utils2.isPresent;

import java.util.ArrayList;
import java.util.List;

/**
 * Each route applies a script's input rules when the expected key label is found on the layout.
 * The given text is used when it is present or when forced, otherwise the buffered composing text.
 */
public class IndicLanguageRouter {


    /**
     * Routes to the Hindi rules only if the key at index 10 is labelled KA.
     */
    public static void routeHindi(String coreText, Keyboard layout, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        // A null layout makes the route a no-op, so no rules are applied and the buffer result is
        // never used.
        if (layout != null) {
            // The buffer text must be non-null even when coreText will be used instead, so a null
            // buffer skips routing entirely, whatever coreText or override hold.
            String text = ComposingTextBuffer.getInstance().getText();
            // The same list reference is checked below and then handed to setup, so the rules work
            // on the keys whose label was just tested.
            List<Key> keys = layout.getKeys();
            // The layout is expected to hold at least eleven keys, since List.get throws for a
            // shorter list; the label comparison is what keeps a non-Hindi layout away from these
            // rules.
            if (text != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null &&
                    isPresent(keys.get(10).getLabel()) && keys.get(10).getLabel().equals("क")) {
                // Caller text wins when isPresent accepts it or when override is true. For
                // example, empty coreText with override false falls through to the buffered text.
                // Override is unboxed here, so it must not be a null Boolean.
                if (isPresent(coreText) || override) {
                    HindiRules rules = HindiRules.getInstance(context);
                    // Setup must run before apply; the chain applies the rules to whatever text
                    // setup just received.
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "hi").apply();
                } else {
                    HindiRules rules = HindiRules.getInstance(context);
                    // Falls back to the buffer text read above, which the outer check has already
                    // proved non-null.
                    rules.setup(text, context, keys, layout, mainKeyboardView, "hi").apply();
                }
            }
        }
    }


    /**
     * Reuses the Hindi rules with the tag sa, but gates on the key at index 0 rather than index
     * 10.
     */
    public static void routeSanskrit(String coreText, Keyboard layout, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if ((text != null) && keys.get(0) != null && keys.get(0).getLabel() != null && keys.get(0).getLabel().equals("क")) {
                // This is the same choice as in the other routes, written with the condition
                // negated: buffered text is used only when coreText is not present and override is
                // false.
                if (!isPresent(coreText) && !override) {
                    HindiRules rules = HindiRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "sa").apply();
                } else {
                    HindiRules rules = HindiRules.getInstance(context);
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "sa").apply();
                }
            }
        }
    }
    /**
     * Shares the Hindi rules and the index 10 check with routeHindi but passes the tag kok, and it
     * compares the label without the extra isPresent test.
     */
    public static void routeKonkani(String coreText, Keyboard layout, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null &&
                    keys.get(10).getLabel().equals("क")) {
                if (isPresent(coreText) || override) {
                    HindiRules rules = HindiRules.getInstance(context);
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "kok").apply();
                } else {
                    HindiRules rules = HindiRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "kok").apply();
                }
            }
        }
    }


    /**
     * Routes to the Hindi rules only if the key at index 0 is labelled KA.
     */
    public static void routeSantali(String coreText, Keyboard layout, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(0) != null && keys.get(0).getLabel() != null &&
                    keys.get(0).getLabel().equals("क")) {
                if (isPresent(coreText) || override) {
                    HindiRules rules = HindiRules.getInstance(context);
                    // Passes the tag sat to the Hindi rules; routeSantaliBengali uses the same tag
                    // but a separate rules class and a different letter and index.
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "sat").apply();
                } else {
                    HindiRules rules = HindiRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "sat").apply();
                }
            }
        }
    }

    /**
     * Manipuri checks the Bengali-script letter at index 10 and hands off to its own rules
     * singleton with the tag mni.
     */
    public static void routeManipuri(String coreText, Keyboard layout, BobbleKeyboard bobbleKeyboard, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null &&
                    keys.get(10).getLabel().equals("ক")) {
                if (isPresent(coreText) || override) {
                    ManipuriRules rules = ManipuriRules.getInstance(context);
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "mni").apply();
                } else {
                    ManipuriRules rules = ManipuriRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "mni").apply();
                }
            }
        }
    }

    /**
     * Uses the same index and letter as the Manipuri route, so any layout matching one matches the
     * other; which tag, as or mni, gets applied depends only on which route the caller invokes.
     */
    public static void routeAssamese(String coreText, Keyboard layout, BobbleKeyboard bobbleKeyboard, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null &&
                    keys.get(10).getLabel().equals("ক")) {
                if (isPresent(coreText) || override) {
                    AssameseRules rules = AssameseRules.getInstance(context);
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "as").apply();
                } else {
                    AssameseRules rules = AssameseRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "as").apply();
                }
            }
        }
    }

    /**
     * Gujarati layouts are recognised by the letter at index 15, so the key list needs at least
     * sixteen entries.
     */
    public static void routeGujarati(String coreText, Keyboard layout, BobbleKeyboard bobbleKeyboard, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(15) != null && keys.get(15).getLabel() != null &&
                    keys.get(15).getLabel() != null && keys.get(15).getLabel().equals("ક")
            ) {
                if (isPresent(coreText) || override) {
                    GujaratiRules rules = GujaratiRules.getInstance(context);
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "gu").apply();
                } else {
                    GujaratiRules rules = GujaratiRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "gu").apply();
                }
            }
        }
    }

    /**
     * Uses the Punjabi rules with the tag pa when index 10 holds the label shown, and is otherwise
     * identical in flow to the other routes.
     */
    public static void routePunjabi(String coreText, Keyboard layout, BobbleKeyboard bobbleKeyboard, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null &&
                    keys.get(10).getLabel().equals("ੳ")) {
                if (isPresent(coreText) || override) {
                    PunjabiRules rules = PunjabiRules.getInstance(context);
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "pa").apply();
                } else {
                    PunjabiRules rules = PunjabiRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "pa").apply();
                }
            }
        }
    }

    /**
     * Odia text goes through the OriyaRules singleton with the tag or, gated on the letter at
     * index 10.
     */
    public static void routeOdia(String coreText, Keyboard layout, BobbleKeyboard bobbleKeyboard, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null &&
                    keys.get(10).getLabel().equals("କ")) {
                if (isPresent(coreText) || override) {
                    OriyaRules rules = OriyaRules.getInstance(context);
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "or").apply();
                } else {
                    OriyaRules rules = OriyaRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "or").apply();
                }

            }
        }
    }

    /**
     * Kannada is recognised at index 14, so the key list needs at least fifteen entries.
     */
    public static void routeKannada(String coreText, Keyboard layout, BobbleKeyboard bobbleKeyboard, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(14) != null && keys.get(14).getLabel() != null &&
                    keys.get(14).getLabel().equals("ಕ")) {
                if (isPresent(coreText) || override) {
                    KannadaRules rules = KannadaRules.getInstance(context);
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "kn").apply();
                } else {
                    KannadaRules rules = KannadaRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "kn").apply();
                }
            }
        }
    }

    /**
     * Tamil is recognised at index 3; unlike most routes, its rules object is driven through
     * applyRules rather than apply.
     */
    public static void routeTamil(String coreText, Keyboard layout, BobbleKeyboard bobbleKeyboard, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(3) != null && keys.get(3).getLabel() != null &&
                    keys.get(3).getLabel().equals("க")) {
                if (isPresent(coreText) || override) {
                    TamilInputRules rules = TamilInputRules.getInstance(context);
                    // Setup still precedes the rule run, so the Tamil rules see this text and the
                    // tag ta.
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "ta").applyRules();
                } else {
                    TamilInputRules rules = TamilInputRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "ta").applyRules();
                }
            }
        }
    }

    /**
     * Sinhala is recognised by the letter at index 5 and tagged si_LK when handed to its rules.
     */
    public static void routeSinhalaLk(String coreText, Keyboard layout, BobbleKeyboard bobbleKeyboard, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(5) != null && keys.get(5).getLabel() != null &&
                    keys.get(5).getLabel().equals("හ")) {
                if (isPresent(coreText) || override) {
                    SinhalaInputRules rules = SinhalaInputRules.getInstance(context);
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "si_LK").applyRules();
                } else {
                    SinhalaInputRules rules = SinhalaInputRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "si_LK").applyRules();
                }
            }
        }
    }

    /**
     * Performs the same index 3 check and uses the same TamilInputRules singleton as routeTamil;
     * only the tag ta_LK passed to setup differs, so a layout passing one check passes both.
     */
    public static void routeTamilLk(String coreText, Keyboard layout, BobbleKeyboard bobbleKeyboard, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(3) != null && keys.get(3).getLabel() != null &&
                    keys.get(3).getLabel().equals("க")) {
                if (isPresent(coreText) || override) {
                    TamilInputRules rules = TamilInputRules.getInstance(context);
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "ta_LK").applyRules();
                } else {
                    TamilInputRules rules = TamilInputRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "ta_LK").applyRules();
                }
            }
        }
    }

    /**
     * Applies the Hindi rules after the index 0 check, like routeSantali, but the tag is the
     * caller's layoutType, passed to setup unchanged.
     */
    public static void routeHindiTagged(String coreText, Keyboard layout, MainKeyboardView mainKeyboardView, Context context, Boolean override, String layoutType) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();

            // The index 0 test needs only a non-empty key list, unlike routes that look further
            // into the layout.
            if (text != null && keys != null && keys.get(0) != null && keys.get(0).getLabel() != null &&
                    keys.get(0).getLabel().equals("क")) {
                if (isPresent(coreText) || override) {
                    HindiRules rules = HindiRules.getInstance(context);
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, layoutType).apply();
                } else {
                    HindiRules rules = HindiRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, layoutType).apply();
                }
            }
        }
    }

    /**
     * Telugu is recognised at index 16, so the key list needs at least seventeen entries.
     */
    public static void routeTelugu(String coreText, Keyboard layout, BobbleKeyboard bobbleKeyboard, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(16) != null && keys.get(16).getLabel() != null &&
                    keys.get(16).getLabel().equals("క")) {
                if (isPresent(coreText) || override) {
                    TeluguInputRules rules = TeluguInputRules.getInstance(context);
                    // The Telugu setup takes no language tag, one argument fewer than the other
                    // routes, and is followed by applyRules.
                    rules.setup(coreText, context, keys, layout, mainKeyboardView).applyRules();
                } else {
                    TeluguInputRules rules = TeluguInputRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView).applyRules();
                }
            }
        }
    }

    /**
     * Routes to the Bengali rules only if the key at index 10 is labelled KA.
     */
    public static void routeBengali(String coreText, Keyboard layout, BobbleKeyboard bobbleKeyboard, MainKeyboardView mainKeyboardView,
                                    Context context, Boolean override) {
        // Both a non-null label and isPresent on that label must hold before the exact letter
        // match is tried.
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null &&
                    isPresent(keys.get(10).getLabel()) && keys.get(10).getLabel().equals("ক")) {
                if (isPresent(coreText) || override) {
                    BengaliRules rules = BengaliRules.getInstance(context);
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "bn").apply();
                } else {
                    BengaliRules rules = BengaliRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "bn").apply();
                }
            }
        }
    }

    /**
     * Santali in Bengali script; checks the same key as Bengali.
     */
    public static void routeSantaliBengali(String coreText, Keyboard layout, BobbleKeyboard bobbleKeyboard, MainKeyboardView mainKeyboardView,
                                           Context context, Boolean override) {
        // Any layout that passes this check also passes the Bengali, Assamese and Manipuri checks,
        // since all four test the same letter at index 10; only the rules class and the tag sat
        // set them apart.
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(10) != null && keys.get(10).getLabel() != null &&
                    keys.get(10).getLabel().equals("ক")) {
                if (isPresent(coreText) || override) {
                    SantaliRules rules = SantaliRules.getInstance(context);
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "sat").apply();
                } else {
                    SantaliRules rules = SantaliRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "sat").apply();
                }
            }
        }
    }

    /**
     * Malayalam is recognised at index 0 and uses its own rules singleton with the tag ml.
     */
    public static void routeMalayalam(String coreText, Keyboard layout, BobbleKeyboard bobbleKeyboard, MainKeyboardView mainKeyboardView, Context context, Boolean override) {
        if (layout != null) {
            String text = ComposingTextBuffer.getInstance().getText();
            List<Key> keys = layout.getKeys();
            if (text != null && keys != null && keys.get(0) != null && keys.get(0).getLabel() != null &&
                    keys.get(0).getLabel().equals("ക")) {
                if (isPresent(coreText) || override) {
                    MalayalamRules rules = MalayalamRules.getInstance(context);
                    rules.setup(coreText, context, keys, layout, mainKeyboardView, "ml").apply();
                } else {
                    MalayalamRules rules = MalayalamRules.getInstance(context);
                    rules.setup(text, context, keys, layout, mainKeyboardView, "ml").apply();
                }
            }
        }
    }

    /**
     * Holds static helpers only; the matra list is rebuilt on every call, so no state is kept
     * between calls.
     */
    public static class DevanagariMatras {

        /**
         * Builds fourteen entries in a fixed order. The first is the empty string, so a prefix
         * expansion starts with the bare prefix, and two entries are written as Unicode escapes.
         */
        private static ArrayList<String> getMatras() {
            ArrayList<String> matras = new ArrayList<String>();
            matras.add("");
            matras.add("ा");
            matras.add("ि");
            matras.add("ी");
            matras.add("ु");
            matras.add("ू");
            matras.add("े");
            matras.add("ै");
            matras.add("ो");
            matras.add("ौ");
            matras.add("\u093c");
            matras.add("\u0902");
            matras.add("ृ");
            matras.add("्");
            return matras;
        }

        /**
         * Converts the code point to chars and tests only the first one as a one-character string,
         * so the empty entry can never match. For a supplementary code point the first char is a
         * high surrogate and nothing matches. Character.toChars throws for an invalid code point,
         * such as a negative value.
         */
        public static boolean isMatra(int key_code) {
            if (getMatras().contains(Character.toChars(key_code)[0] + "")) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns one string per list entry, in list order. For the prefix क this gives fourteen
         * strings: first क alone, then का, then कि, and so on through the list.
         */
        public static ArrayList<String> prefixWithMatras(String prefix) {
            ArrayList<String> results = new ArrayList<String>();
            // Plain string concatenation is used, so a null prefix becomes the text null in every
            // result.
            for (String matra : getMatras()) {
                results.add(prefix + matra);
            }
            return results;
        }
    }
}
