package q5;

/**
 * Paths of one loaded recognition model: the model file, its licence and its native library.
 */
public class ModelFiles {
    private final String modelFile;
    private final String licenceFile;
    private final String soFile;

    private ModelFiles(Builder builder) {
        this.modelFile = builder.modelFile;
        this.licenceFile = builder.licenceFile;
        this.soFile = builder.soFile;
    }

    public String getModelFile() {
        return modelFile;
    }

    public String getLicenceFile() {
        return licenceFile;
    }

    public String getSoFile() {
        return soFile;
    }

    public static class Builder {
        private String modelFile;
        private String licenceFile;
        private String soFile;

        public Builder modelFile(String path) {
            this.modelFile = path;
            return this;
        }

        public Builder licenceFile(String path) {
            this.licenceFile = path;
            return this;
        }

        public Builder soFile(String path) {
            this.soFile = path;
            return this;
        }

        public ModelFiles build() {
            return new ModelFiles(this);
        }
    }
}
