/*
 * Abstract base for pipelines that adds no members to Pipeline.
 */
package buffer;

public abstract class BasePipeline implements Pipeline {
}
