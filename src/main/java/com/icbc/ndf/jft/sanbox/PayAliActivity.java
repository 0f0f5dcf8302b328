package com.icbc.ndf.jft.sanbox;

/**
 * Sandbox result screen; PayEActivity does the work.
 */
public class PayAliActivity extends PayEActivity {
}
