package moduleinfo;

/**
 * What a module reports about itself through its module API.
 */
public class ModuleInfo {
}
