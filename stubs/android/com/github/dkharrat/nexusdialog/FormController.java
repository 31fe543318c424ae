// Replaces the NexusDialog library's FormController (written from its callers): the app only
// declares fields of this type and never uses them, so the class is empty.
package com.github.dkharrat.nexusdialog;

public class FormController {
}
