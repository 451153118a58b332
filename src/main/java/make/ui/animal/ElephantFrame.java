package make.ui.animal;

/**
 * Base of the camera screens.
 */
public class ElephantFrame extends Elephant {
}
