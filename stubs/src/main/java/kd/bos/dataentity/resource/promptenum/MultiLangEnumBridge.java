/*
 * Stand-in for the host platform's multi-language text holder.
 */
package kd.bos.dataentity.resource.promptenum;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {

    private final String text;

    private final String resId;

    private final String bundle;

    public MultiLangEnumBridge(String text, String resId, String bundle) {
        this.text = text;
        this.resId = resId;
        this.bundle = bundle;
    }

    public String loadKDString() {
        // This stub's ResManager returns the text as written and ignores resId and bundle, while
        // the platform looks the string up for the current language.
        return ResManager.loadKDString(text, resId, bundle);
    }
}
