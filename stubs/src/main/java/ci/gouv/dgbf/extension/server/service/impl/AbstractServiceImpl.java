/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.server.service.impl;

/** The base class of the services' implementations. */
public abstract class AbstractServiceImpl {
}
