/*
 * Tests how each operation type narrows itself to a child through operationForChild. An Overwrite
 * hands down its snapshot's child, or Node.EMPTY when there is none, and a Merge splits its
 * CompoundWrite by first key. An AckUserWrite follows its path and then its affected tree, and a
 * ListenComplete keeps its source while its path shrinks. While an operation's path is not empty,
 * asking for a key other than the path's front gives null for a Merge and an AssertionError for an
 * AckUserWrite.
 */
package app.operation;

import static org.junit.Assert.*;

import core.CompoundWrite;
import core.Path;
import java.util.Collections;
import org.junit.Test;
import query.QueryParams;
import snapshot.ChildKey;
import snapshot.Node;
import utilities.ImmutableTree;

public class OperationTest {
    private static final ChildKey A = new ChildKey("a");
    private static final ChildKey B = new ChildKey("b");
    private static final ChildKey C = new ChildKey("c");
    private static final Node LEAF = new Node(1);

    @Test
    public void overwriteHandsItsSnapshotDown() {
        Overwrite overwrite = new Overwrite(OperationSource.USER, new Path(A), new Node(Collections.singletonMap(B, LEAF)));
        Operation atA = overwrite.operationForChild(A);
        assertTrue(atA.getPath().isEmpty());
        Overwrite atB = (Overwrite) atA.operationForChild(B);
        assertSame(LEAF, atB.getSnapshot());
        // C is not among the snapshot's children, so the child operation overwrites with the empty
        // node.
        assertSame(Node.EMPTY, ((Overwrite) atA.operationForChild(C)).getSnapshot());
    }

    @Test
    public void mergeSplitsItsWritesByChild() {
        CompoundWrite writes = new CompoundWrite(new ImmutableTree<Node>(null).set(new Path(A, B), LEAF).set(new Path(C), LEAF));
        Merge merge = new Merge(OperationSource.SERVER, new Path(A), writes);
        // B is not the front of the merge's path /a, so there is nothing for it.
        assertNull(merge.operationForChild(B));
        Merge atA = (Merge) merge.operationForChild(A);
        assertEquals("/", atA.getPath().toString());
        // Once the path is used up, the single write at c turns into an Overwrite of that leaf.
        assertSame(LEAF, ((Overwrite) atA.operationForChild(C)).getSnapshot());
        // The write at a/b is still a subtree under A, so it becomes a deeper Merge rather than an
        // Overwrite.
        Merge deeper = (Merge) atA.operationForChild(A);
        assertSame(LEAF, ((Overwrite) deeper.operationForChild(B)).getSnapshot());
        assertNull(deeper.operationForChild(C));
        assertNull(atA.operationForChild(B));
    }

    @Test
    public void ackFollowsItsPathAndAffectedTree() {
        ImmutableTree<Boolean> affected = new ImmutableTree<Boolean>(null).set(new Path(B, C), true);
        AckUserWrite ack = new AckUserWrite(new Path(A), affected, false);
        AckUserWrite atA = (AckUserWrite) ack.operationForChild(A);
        assertTrue(atA.getPath().isEmpty());
        AckUserWrite atB = (AckUserWrite) atA.operationForChild(B);
        assertTrue(atB.getAffectedTree().subtree(new Path(C)).getValue());
        // C is not in the affected tree, so its child ack has an empty path and a tree with no
        // children.
        assertNull(atA.operationForChild(C).getPath().getFront());
        assertTrue(((AckUserWrite) atA.operationForChild(C)).getAffectedTree().getChildren().isEmpty());
        AckUserWrite whole = new AckUserWrite(Path.getEmptyPath(), new ImmutableTree<>(true), true);
        // An ack at the empty path whose affected tree holds a root value returns itself for any
        // child.
        assertSame(whole, whole.operationForChild(A));
        try {
            // B is not the front A of the ack's path, which fails a hardAssert.
            ack.operationForChild(B);
            fail();
        } catch (AssertionError expected) {
        }
    }

    @Test
    public void listenCompleteComesOnlyFromTheServer() {
        OperationSource tagged = OperationSource.serverTagged(new QueryParams());
        assertTrue(tagged.isTagged() && tagged.isFromServer() && !tagged.isFromUser());
        Operation child = new ListenComplete(tagged, new Path(A, B)).operationForChild(A);
        assertEquals("/b", child.getPath().toString());
        assertSame(tagged, child.getSource());
        try {
            // A ListenComplete whose source is the user is rejected by an assertion.
            new ListenComplete(OperationSource.USER, Path.getEmptyPath());
            fail();
        } catch (AssertionError expected) {
        }
    }
}
