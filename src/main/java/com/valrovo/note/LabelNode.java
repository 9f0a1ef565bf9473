/*
 * One node of the tree built by Note.loadLabelTree: label title, notes and sublabel nodes.
 */
package com.valrovo.note;

import java.util.ArrayList;

final class LabelNode {
    String title;
    ArrayList<Note> notes;
    ArrayList<LabelNode> children;
}
