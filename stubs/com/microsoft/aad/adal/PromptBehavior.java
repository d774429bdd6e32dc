// Stand-in for ADAL's PromptBehavior.
package com.microsoft.aad.adal;

public enum PromptBehavior {
    Auto, Always, Never
}
