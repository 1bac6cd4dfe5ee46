package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ensoftcorp.module.util.FileUtils;
import com.ensoftcorp.product.simmerge.l10n.messages.MessageKeys;

/**
 * Static helpers for merge items and diff entries.
 */
public class MergeHelper {

    /**
     * Static helpers hold no state, so the single class-level logger is shared across calls.
     */
    private static final Logger logger = LoggerFactory.getLogger(MergeHelper.class);

    // Matches event names of the form event:<number>
    private static final Pattern eventPattern = Pattern.compile("event:\\d+");

    /**
     * Check if a name is an event (pattern: event:<number>)
     */
    public static boolean isEventName(String name) {
        if (name == null) return false;
        // matches() needs the whole string to fit, so "event:12" counts but "event:", "event:1a"
        // or "xevent:12" do not.
        return eventPattern.matcher(name).matches();
    }

    /**
     * Resolve contributor name from a merge item, or null if it has no contributor element.
     */
    public static String getContributorName(MergeItem item) {
        NamedElement element = item.getContributorElement();
        if (element != null) {
            return element.getName();
        }

        return null;
    }

    /**
     * Resolve target name from a merge item, or null if it has no target element.
     */
    public static String getTargetName(MergeItem item) {
        NamedElement element = item.getTargetElement();
        if (element != null) {
            return element.getName();
        }

        return null;
    }

    /**
     * Resolve contributor path from a merge item.
     * 
     * Priority:
     * 1. Contributor port path
     * 2. null
     */
    public static String getContributorPath(MergeItem item) {
        PortHolder port = item.getContributorPort();
        if (port != null) {
            return port.getState().getName();
        }

        return null;
    }

    /**
     * Resolve target path from a merge item.
     * 
     * Priority:
     * 1. Target port path
     * 2. null
     */
    public static String getTargetPath(MergeItem item) {
        PortHolder port = item.getTargetPort();
        if (port != null) {
            return port.getState().getName();
        }

        return null;
    }

    /**
     * Determine if a change needs user attention: root-level objects without a parent
     * and Stateflow type changes.
     */
    public static boolean needsUserAttention(DiffEntry entry) {
        // A null entry, or one without object info, never needs attention.
        final ObjectInfo info = entry == null ? null : entry.getObjectInfo();
        if (info == null) {
            return false;
        }

        // check if root-level setting (parent is null)
        if (info.getObject() instanceof RootObject && entry.getParent() == null) {
            return true;
        }

        // Anything that is not a parentless root object needs attention only if its object is a
        // Stateflow type.
        return ElementTypes.isStateflowType(info.getObject());
    }

    /**
     * Classify a change as conflict, indirect conflict, or simple change.
     */
    public static ConflictType classifyChange(DiffEntry entry) {
        // A direct conflict takes precedence, so an entry that also carries an event name still
        // reports CONFLICT.
        if (entry.hasConflict()) {
            return ConflictType.CONFLICT;
        }
        if (hasIndirectConflict(entry)) {
            return ConflictType.INDIRECT_CONFLICT;
        }
        return ConflictType.CHANGE;
    }

    /**
     * Check if the contributor or target entry carries an event name.
     */
    public static boolean hasIndirectConflict(DiffEntry entry) {
        // Either side alone is enough; a missing entry on one side is skipped rather than failing.
        ChildEntry ce = entry.getContributorEntry();
        if (ce != null && isEventName(ce.getEventName())) {
            return true;
        }
        ce = entry.getTargetEntry();
        if (ce != null && isEventName(ce.getEventName())) {
            return true;
        }
        return false;
    }

    /**
     * Check if a contributor conflict is unresolved or has unresolved children.
     */
    public static boolean hasUnmergedChildren(DiffEntry entry) {
        // Without a contributor entry the children are never examined and the result is false.
        final ConflictEntry ce = entry.getContributorEntry();
        if (ce == null) {
            return false;
        }
        if (!ce.isResolved()) {
            return true;
        }

        // Parent is resolved - check for unresolved children, skipping those covered by a resolved or deleting parent
        for (ChildEntry child : ce.getChildren()) {
            // A child counts as unmerged only when it is unresolved and neither exclusion below
            // applies to it.
            if (!child.isResolved() && !isInDeletedParent(child) && !isDeletedFromTarget(ce, child)) {
                return true; // this child is not resolved
            }
        }
        return false;
    }

    /**
     * Check if the conflict deletes from target and the active child lies below the conflict's entry.
     */
    private static boolean isDeletedFromTarget(ConflictEntry ce, ChildEntry child) {
        // Applies only to DELETE_FROM_TARGET. The walk starts at the child's parent and compares
        // by identity, so a child on the conflict's own diff entry is not covered.
        if (ce.getAction().equals(ConflictAction.DELETE_FROM_TARGET) && child.isActive()) {
            DiffEntry parent = child.getDiffEntry().getParent();
            while (parent != null) {
                if (parent == ce.getDiffEntry()) {
                    return true;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

    /**
     * Check if the child is active and its own contributor entry is resolved.
     */
    private static boolean isInDeletedParent(ChildEntry child) {
        // A child whose diff entry has no contributor entry is never excluded by this check.
        return child.isActive()
                && child.getDiffEntry().getContributorEntry() != null
                && child.getDiffEntry().getContributorEntry().isResolved();
    }

    /**
     * Check if the source model unchanged for this diff entry.
     */
    public static boolean isSourceUnchanged(DiffEntry entry) {
        // Requires a contributor entry as well as an unchanged state. The object info is
        // dereferenced without a null check, so it must exist here.
        return entry.getContributorEntry() != null && entry.getObjectInfo().getContributorState() == ChangeState.UNCHANGED;
    }

    /**
     * Check if the target model unchanged for this diff entry.
     */
    public static boolean isTargetUnchanged(DiffEntry entry) {
        // Requires a target entry as well as an unchanged state. The object info must be non-null.
        return entry.getTargetEntry() != null && entry.getObjectInfo().getTargetState() == ChangeState.UNCHANGED;
    }

    /**
    * Returns {@code true} when at least one selected change still has an unresolved conflict.
    */
    public static boolean hasConflictingItem(ArrayList items) {
        // An empty list gives false. Every element must be a ChildEntry, or the cast throws.
        for (Object value : items) {
            final ChildEntry item = (ChildEntry) value;
            if (item.getDiffEntry().hasConflict()) {
                return true;
            }
        }
        return false;
    }

    /**
    * Check whether the same-name file is already loaded under a different canonical path.
    */
    public static boolean isFileAlreadyOpen(File queried, ModelSession session) {
        // Both sides are compared in canonical form, so a relative or linked path to the same file
        // is not reported as a clash.
        final File canonicalQueried = FileUtils.getCanonicalFile(queried);
        File open = null;

        final FilePath path = FilePath.of(canonicalQueried);
        // The session is keyed by file name only, so same-named files in different folders map to
        // one slot.
        if (session.isOpen(path.getName())) {
            final FilePath canonical = FilePath.of(session.getParam(path.getName(), "FileName"));
            open = FileUtils.getCanonicalFile(new File(canonical.toString()));
        }

        // A file with the same name but a different canonical path is already loaded
        if (open != null && !open.equals(canonicalQueried)) {
            // When the open file is the queried one, no warning is shown and the result is false.
            logger.info("File with same name is already open\n\tQueried: " + canonicalQueried + "\n\tOpen: " + open);
            // Showing the warning dialog is a side effect of this check; callers get true only
            // after it is shown.
            Dialogs.showWarning(Messages.getString(MessageKeys.msg_system_already_open, path.getName()), Messages.getString(MessageKeys.title_system_already_open));
            return true;
        }
        return false;
    }

    /**
     * Resolves the root element for the given element.
     */
    public static NamedElement findRoot(NamedElement element) {
        // The element must also be a StateflowNode, or the cast throws. The result is null for a
        // null element or when there is no container.
        return resolveEditorElement((StateflowNode)element);
    }
    
    /**
     * Resolves the root of the container holding the given node.
     */
    public static StateflowNode resolveEditorElement(StateflowNode node) {
        if (node == null) {
            return null;
        }
        // The session is looked up per node, so the node must belong to an open session.
        final ContainerHolder container = AppContext.getInstance().getSessions().forNode(node).getContainer();
        return container != null ? container.getRoot() : null;
    }

    /**
     * Check if the diff entry is a Stateflow-level change.
     */
    public static boolean isStateflowChange(DiffEntry entry) {
        final ObjectInfo info;

        if (entry == null) {
            return false;
        }
        info = entry.getObjectInfo();
        if (info == null) {
            return false;
        }
        // Only ChartObject instances count. A null entry or missing object info gives false.
        return info.getObject() instanceof ChartObject;
    }
    
    /**
     * Look up the mapped variable name whose key matches the given name in the session.
     */
    public static String findMappedValue(ModelSession session, HashMap map, String key) {
        String result = null;
        // Keys that are not VariableRef are skipped. The first match ends the search, and HashMap
        // order is unspecified, so which of several matching keys wins is not defined. The
        // matching value must be a VariableRef, or the cast throws. Returns null when nothing
        // matches.
        for (final Iterator i = map.keySet().iterator(); i.hasNext();) {
            final VariableHandle variable = (VariableHandle) i.next();
            if (variable instanceof VariableRef && session.matches(((VariableRef) variable).getName(), key)) {
                result = ((VariableRef) map.get(variable)).getName();
                break;
            }
        }
        return result;
    }
    
    /**
     * Runs the open-system precondition command for the file.
     */
    public static void applySystemPrecondition(ModelSession session, File file) {
        final String name = "sm_open_system_precondition";
        final String preferencesMDL = FileUtils.getPath(file);
        final String[] args = {PathUtils.normalize(preferencesMDL)};
        // The command is evaluated before it is executed, and the file time is recorded only after
        // both calls return.
        session.invoke(ModelCommand.EVALUATE, name, args);
        SessionCommands.execute(session, name);

        // Record the file's modification time in the session
        session.setFileTime(PathUtils.normalize(file), -1, file.lastModified());
    }
    
}
