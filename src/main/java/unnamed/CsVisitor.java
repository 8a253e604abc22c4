package unnamed;

/**
 * Callback taking a single AbstractSequence.
 */
public interface CsVisitor
{
    void visit(AbstractSequence p0);
}
